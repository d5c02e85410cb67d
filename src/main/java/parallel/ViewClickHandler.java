/*
 * Single click listener that runs one of five actions chosen by the int passed at construction,
 * casting the shared target to the type that action expects. Action 0 cancels a migration and 1
 * runs the launcher's exit flow. Action 2 opens the file manager through an adapter's item
 * listener, 3 handles a tap on a wallpaper tile, and any other value reloads the tips page. A
 * target whose type does not match its action is not rejected by the constructor; it fails with
 * ClassCastException only when the view is clicked.
 */
package parallel;

import com.hihonor.parallelspace.common.util.ApplicationUtil;
import com.hihonor.parallelspace.common.util.SharedPreferenceUtil;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;
import com.hihonor.parallelspace.launcher.adapter.UserCardViewListAdapter;
import com.hihonor.parallelspace.setting.wallpaper.WallPaperSetActivity;
import com.hihonor.parallelspace.setting.wallpaper.WallpaperInfo;
import com.hihonor.parallelspace.tips.TipsActivity;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import java.util.ArrayList;
import java.util.List;

public final class ViewClickHandler implements View.OnClickListener {
    public final Object target;
public final int action;

public ViewClickHandler(Object obj, int i) {
this.action = i;
this.target = obj;
}

@Override 
	public void onClick(View view) {
		int operation = this.action;
Intent intent = null;
Object object2 = this.target;
switch (operation) {
            case 0:
                ((MigrateProcessingFragment) object2).cancelMigrate();
return;

case 1: {
				ParallelSpaceLauncherActivity activity = (ParallelSpaceLauncherActivity) object2;
				LauncherFragment fragment = activity.launcherFragment;
				boolean foo = fragment == null;
				// The exit path runs only when there is no launcher fragment or it shows no guide
				// bubble. Otherwise this branch does nothing.
				if (foo || !fragment.isBubbleShowing()) {
SharedPreferences sharedPreferences = activity.prefs;
					String str = SharedPreferenceUtil.PATCH_VERSION;
					// show starts false, so a null prefs skips the dialog and closes the space at
					// once. When prefs is present, a missing showExitDialog key defaults to true
					// and the dialog is shown.
					boolean show = false;
					if (sharedPreferences != null) {
						show = activity.prefs.getBoolean("showExitDialog", true);
					}
					if (!show) {
						activity.closePSpace(false, false);
return;
} else {
// If the dialog from an earlier click is still on screen, the click is ignored so that a second
// dialog is not stacked on top of it.
Dialog dialog = activity.errorDialog;
if (dialog != null) {
boolean bar = dialog.isShowing();
if (bar) {
return;
}
}
AlertDialog.Builder negativeButton;
LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService("layout_inflater");
					// The dialog body is inflated from a layout holding the checkbox, and the
					// confirm listener receives that checkbox so it can read its state when
					// pressed.
					View inflated = layoutInflater.inflate(R.layout.layout_dialog_close_space, null);
					HwCheckBox checkbox = (HwCheckBox) inflated.findViewById(R.id.cb_close_space_settings);
AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					AlertDialog.Builder name = builder.setTitle(R.string.text_title_close_sapce_dialog_settings)
					.setView(inflated)
					.setPositiveButton(activity.getResources().getText(R.string.text_confirm_dialog_settings), new DialogClickListener2(1, activity, checkbox));
					negativeButton = name.setNegativeButton(activity.getResources().getText(R.string.text_cancel_dialog_settings), new LauncherClickListener(activity, 0));
// Stored in activity.errorDialog so that the isShowing check above sees it on the next click.
activity.errorDialog = negativeButton.create();
					activity.errorDialog.show();
return;
}
}
return;
}

case 2: {
				UserCardViewListAdapter.ListItemListener listenerFoo = ((UserCardViewListAdapter) object2).listItemListener;
// A null listener means nothing happens; a listener that is not a LauncherFragment throws
// ClassCastException at the cast.
if (listenerFoo != null) {
LauncherFragment fragment = (LauncherFragment) listenerFoo;
					fragment.enterFileManager(view, 0, 200, true);
}

return;
}

case 3: {
int defaultIndex = WallPaperSetActivity.defaultIndex;
                ((WallPaperSetActivity) object2).getClass();
                // Nothing happens unless the clicked view exists and its tag is a WallpaperInfo.
                if (view != null) {
                    Object viewTag = view.getTag();
                    WallpaperInfo wallpaperInfo = viewTag instanceof WallpaperInfo ? (WallpaperInfo) viewTag : null;
                    if (wallpaperInfo != null) {
                        LogUtils.warn("WallPaperSetActivity-1", " onClick wallpaper path is " + wallpaperInfo.filePath);
                        // A downloaded entry is applied by storing the type type_default_0 in the
                        // settings database, reloading the wallpaper list and refreshing the
                        // adapter. Other entries go through the external wallpaper setter below.
                        if (wallpaperInfo.isDownloaded) {
                            SettingsDbUtil.setWallpaperType((Context) object2, "type_default_0");
                            WallPaperSetActivity wallPaperSetActivity2 = (WallPaperSetActivity) object2;
                            wallPaperSetActivity2.loadWallpapers();
                            wallPaperSetActivity2.wallpaperAdapter.notifyDataSetChanged();
                        } else {
                            // The tile's path is saved as the temporary type before any setter is
                            // looked up, so it is recorded even when no app ends up being
                            // launched.
                            SharedPreferenceUtil.updateWallpaperTmpType((Context) object2, wallpaperInfo.filePath);
                            WallPaperSetActivity setActivity = (WallPaperSetActivity) object2;
                            String path = wallpaperInfo.filePath;
                            String helperPath = WallpaperHelper.wallpaperPath;
                            if (path == null) {
                                LogUtils.info("WallpaperHelper", "applyStaticWallpaper params is null");
                            } else {
                                LogUtils.info("WallpaperHelper", "buildStartGalleryIntent path is ".concat(path));
                                Intent galleryIntent = new Intent("android.intent.action.SET_WALLPAPER");
                                galleryIntent.setType("image/*");
                                // Lists every activity that handles SET_WALLPAPER for images. A
                                // null or empty result leaves intent null, so nothing is launched.
                                List<ResolveInfo> resolveInfos = setActivity.getPackageManager()
                                        .queryIntentActivities(galleryIntent, 0);
                                if (resolveInfos != null && resolveInfos.size() != 0) {
                                    int size = resolveInfos.size();
                                    for (int i = 0; i < size; i++) {
                                        ResolveInfo resolveInfo = resolveInfos.get(i);
                                        // The preferred package is recomputed for every resolved
                                        // entry. When the themed app context is null it stays the
                                        // wallpaper editor. Otherwise a missing package manager, a
                                        // null package info or any exception during the lookup
                                        // switches it to the gallery.
                                        Context appContext = GlobalContext.getThemedAppContext();
                                        // Prefer the wallpaper editor, fall back to the gallery when it is missing
                                        String galleryPackage = "com.hihonor.wallpapereditor";
                                        if (appContext != null) {
                                            try {
                                                PackageManager packageManager = appContext.getPackageManager();
                                                if (packageManager == null) {
                                                    LogUtils.info("ApplicationUtil", "package manager invalid.");
                                                    galleryPackage = "com.android.gallery3d";
                                                } else if (packageManager.getPackageInfo("com.hihonor.wallpapereditor",
                                                        0) == null) {
                                                    galleryPackage = "com.android.gallery3d";
                                                }
                                            } catch (PackageManager.NameNotFoundException e) {
                                                LogUtils.error("ApplicationUtil",
                                                        "package is not exist of NameNotFoundException: ");
                                                galleryPackage = "com.android.gallery3d";
                                            } catch (Exception e) {
                                                LogUtils.error("ApplicationUtil", "package is not exist Exception.");
                                                galleryPackage = "com.android.gallery3d";
                                            }
                                            LogUtils.info("WallpaperHelper", "getGalleryPackageName: ".concat(galleryPackage));
                                        }
                                        // Only the entry from the preferred package is used, and
                                        // the intent is pinned to its exact component; entries
                                        // from other apps are skipped.
                                        if (galleryPackage.equals(resolveInfo.activityInfo.packageName)) {
                                            ActivityInfo activityInfo = resolveInfo.activityInfo;
                                            galleryIntent.setComponent(new ComponentName(activityInfo.packageName,
                                                    activityInfo.name));
                                            // Resolve both the light and the dark variant of the wallpaper
                                            Uri darkUri;
                                            Uri lightUri;
                                            // The dark marker is checked first. A path such as
                                            // x/home_dark_wallpaper.jpg gives the dark URI and
                                            // derives the light one from x/home_wallpaper.jpg, and
                                            // the reverse swap applies to a light path. A path
                                            // with neither marker gets only a light URI.
                                            if (path.contains("home_dark_wallpaper")) {
                                                darkUri = WallpaperHelper.getWallpaperUri(setActivity, path, galleryIntent);
                                                lightUri = WallpaperHelper.getWallpaperUri(setActivity,
                                                        path.replace("home_dark_wallpaper", "home_wallpaper"), galleryIntent);
                                            } else if (path.contains("home_wallpaper")) {
                                                lightUri = WallpaperHelper.getWallpaperUri(setActivity, path, galleryIntent);
                                                darkUri = WallpaperHelper.getWallpaperUri(setActivity,
                                                        path.replace("home_wallpaper", "home_dark_wallpaper"), galleryIntent);
                                            } else {
                                                lightUri = WallpaperHelper.getWallpaperUri(setActivity, path, galleryIntent);
                                                darkUri = null;
                                            }
                                            LogUtils.info("WallpaperHelper", "dark uri :" + darkUri + " light  uri :" + lightUri);
                                            // Without a light URI the loop ends with intent still
                                            // null, so no activity starts.
                                            if (lightUri == null) {
                                                break;
                                            }
                                            galleryIntent.setData(lightUri);
                                            if (darkUri != null) {
                                                // The dark URI travels as a string extra, and flag 1
                                                // (FLAG_GRANT_READ_URI_PERMISSION) grants the target
                                                // package read access to it.
                                                galleryIntent.putExtra("uri-dark-wallpaper", darkUri.toString());
                                                setActivity.grantUriPermission(resolveInfo.activityInfo.packageName, darkUri, 1);
                                            }
                                            intent = galleryIntent;
                                            break;
                                        }
                                    }
                                }
                                // Starts the pinned setter with basic activity options, after
                                // ActivityManagerEx sets their windowing mode for this activity.
                                if (intent != null) {
                                    ActivityOptions options = ActivityOptions.makeBasic();
                                    ActivityManagerEx.setLaunchWindowingMode(options, 1, setActivity);
                                    ActivityLauncher.startActivity(setActivity, intent, options.toBundle());
                                }
                            }
                        }
                    }
                }
                return;
}

// Any action value other than 0 to 3 treats the target as a TipsActivity.
default: {
int defaultType = TipsActivity.DEFAULT_TYPE;
                ((TipsActivity) object2).loadTipsUrl();
return;
}
}
}
}
