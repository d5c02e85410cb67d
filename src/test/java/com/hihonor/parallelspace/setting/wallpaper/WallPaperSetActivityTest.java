/*
 * Tests the wallpaper grid. A loader thread fills wallpaperAdapter, and the stored wallpaper type
 * decides which entry is current. A photo wallpaper is listed first, and the guide button sends a
 * picker intent to the editor package. A theme found through the theme provider adds an entry when
 * its wallpaper file exists on external storage. Clicking that entry opens the editor with a URI
 * from the app's file provider.
 */
package com.hihonor.parallelspace.setting.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;

import com.hihonor.parallelspace.EmptyProvider;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.Wait;
import com.hihonor.parallelspace.setting.SettingsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import parallel.WallpaperHelper;

/**
 * The space's wallpaper list.
 */
@RunWith(RobolectricTestRunner.class)
public class WallPaperSetActivityTest extends SettingsHost {
    /**
     * Waits until the loader thread has handed its list to the screen.
     */
    private static void awaitList(WallPaperSetActivity activity, int count) throws InterruptedException {
        // Rechecks the adapter until its count reaches the expected number, because the list
        // arrives from another thread.
        Wait.until("the wallpaper list", () -> activity.wallpaperAdapter.getCount() == count);
        assertEquals(count, activity.wallpaperAdapter.getCount());
    }

    @Test
    public void theDefaultWallpaperIsListedAndChosen() throws InterruptedException {
        // a theme's wallpaper is in use
        Settings.Secure.putString(app.getContentResolver(), "parallel_space_wallpaper_type", "home_wallpaper_1");
        // The stored type names a theme wallpaper, but no theme provider exists here, so only the
        // default entry is listed. That entry is not selected.
        WallPaperSetActivity activity = Robolectric.buildActivity(WallPaperSetActivity.class).setup().get();
        awaitList(activity, 1);
        GridView grid = activity.findViewById(R.id.wallpaper_listview);
        // A null convertView makes the adapter inflate a fresh row that reflects the current item.
        View item = activity.wallpaperAdapter.getView(0, null, grid);
        assertEquals(View.GONE, item.findViewById(R.id.icon_selected).getVisibility());

        // Clicking the default entry stores type_default_0 and triggers a reload of the list.
        item.findViewById(R.id.click_background).performClick();
        assertEquals("type_default_0",
                Settings.Secure.getString(app.getContentResolver(), "parallel_space_wallpaper_type"));
        // the list is loaded again with the default entry as the current one
        Wait.until("the list loaded again", () -> activity.wallpaperAdapter.getItem(0).isUsing);
        // The view is rebuilt after the reload so it shows the new selected state.
        item = activity.wallpaperAdapter.getView(0, null, grid);
        assertEquals(View.VISIBLE, item.findViewById(R.id.icon_selected).getVisibility());
    }

    @Test
    public void aPhotoWallpaperIsListedFirstAndPhotosArePickedInTheEditor() throws InterruptedException {
        // With type_photos stored, a photo entry is listed first and marked in use, and the
        // default entry follows marked as downloaded.
        Settings.Secure.putString(app.getContentResolver(), "parallel_space_wallpaper_type", "type_photos");
        WallPaperSetActivity activity = Robolectric.buildActivity(WallPaperSetActivity.class).setup().get();
        awaitList(activity, 2);
        assertTrue(activity.wallpaperAdapter.getItem(0).isPhoto());
        assertTrue(activity.wallpaperAdapter.getItem(0).isUsing);
        assertTrue(activity.wallpaperAdapter.getItem(1).isDownloaded);

        // The guide button starts ACTION_GET_CONTENT in the editor package and first stores
        // type_photos under wallpaperTempType.
        activity.findViewById(R.id.bt_open_settings_guide).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("com.hihonor.wallpapereditor", pick.getComponent().getPackageName());
        assertEquals("type_photos", app.getSharedPreferences("ParallelSpaceLauncher", Context.MODE_PRIVATE)
                .getString("wallpaperTempType", ""));
    }

    /**
     * The host's theme manager with one installed theme.
     */
    public static class ThemeManager extends EmptyProvider {
        /**
         * The query ignores its arguments and always returns the one theme row.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "title", "cn_title", "author", "designer",
                "type", "modify_time", "version", "status", "package_path", "package_type", "package_name",
                "os_version", "transition", "order_key", "spare_two"});
            // Only _id, title and package_name are filled, and the rest stay null. package_name
            // matches the folder the test creates for the wallpaper file.
            cursor.newRow().add("_id", 1).add("title", "Sea").add("package_name", "com.example.theme");
            return cursor;
        }
    }

    @Test
    public void aThemeWallpaperOpensInTheWallpaperEditor() throws Exception {
        // Registers the provider under the authority the activity queries.
        Robolectric.setupContentProvider(ThemeManager.class, "com.hihonor.android.thememanager.ContentProvider");
        // The path is WallpaperHelper.wallpaperPath, then the theme's package name, then
        // home_wallpaper_1.jpg. An empty file is enough for the entry to be listed.
        File picture = new File(Environment.getExternalStorageDirectory(),
                WallpaperHelper.wallpaperPath + "com.example.theme/home_wallpaper_1.jpg");
        picture.getParentFile().mkdirs();
        assertTrue(picture.createNewFile());
        // the wallpaper editor sets pictures as wallpapers
        ResolveInfo editor = new ResolveInfo();
        editor.activityInfo = new ActivityInfo();
        editor.activityInfo.packageName = "com.hihonor.wallpapereditor";
        editor.activityInfo.name = "com.hihonor.wallpapereditor.Editor";
        PackageInfo editorPackage = new PackageInfo();
        editorPackage.packageName = "com.hihonor.wallpapereditor";
        shadowOf(app.getPackageManager()).installPackage(editorPackage);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("android.intent.action.SET_WALLPAPER").setType("image/*"), editor);

        WallPaperSetActivity activity = Robolectric.buildActivity(WallPaperSetActivity.class).setup().get();
        // Two entries: the default one and the theme's.
        awaitList(activity, 2);
        GridView grid = activity.findViewById(R.id.wallpaper_listview);
        // Index 1 is the theme entry.
        activity.wallpaperAdapter.getView(1, null, grid).findViewById(R.id.click_background).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.hihonor.wallpapereditor.Editor", edit.getComponent().getClassName());
        // The picture is passed as a URI under the app's file provider authority.
        assertEquals("com.hihonor.parallelspace.fileprovider", edit.getData().getAuthority());
    }
}
