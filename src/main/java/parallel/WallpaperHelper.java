/*
 * Static helpers for the space's wallpapers and themes. They build and call the theme manager's
 * content providers, whose package depends on ApplicationUtil.isChinaArea, and query its installed
 * themes, dropping repeats. They also turn a wallpaper file into a FileProvider URI with
 * read-grant flags on an intent, delete the stored wallpaper files, and check paths for "../".
 * wallpaperPath is computed once at class load from a system property.
 */
package parallel;

import com.hihonor.parallelspace.common.wallpaper.WallpaperFileUtils;
import com.hihonor.parallelspace.common.util.ApplicationUtil;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.OperationCanceledException;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.parallelspace.setting.wallpaper.ThemeInfo;
import com.hihonor.parallelspace.setting.wallpaper.WallPaperSetActivity;
import com.hihonor.parallelspace.setting.wallpaper.WallpaperInfo;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WallpaperHelper {
    public static final String separator = File.separator;
    public static final String wallpaperPath;

    static {
        // An empty property gives a fixed default folder; otherwise the result is prefix +
        // "/Themes/.cache/". For example, prefix "P" gives "P/Themes/.cache/".
        String folderPrefix = SystemPropertiesEx.get("mscw.system.folderPrefix");
        wallpaperPath = (TextUtils.isEmpty(folderPrefix) ? CommonUtils.concatThree("Honor", separator, "Themes") : folderPrefix + separator + "Themes") + separator + ".cache" + separator;
    }

    /**
     * Calls a named method on the theme manager's preview provider with no argument and no extras;
     * any failure is logged and swallowed, so the caller gets no result and no error.
     */
    public static void callThemeManager(Context context, String method) {
        if (context == null) {
            LogUtils.error("WallpaperHelper", "context is null");
            return;
        }
        if (getThemeProviderUri() == null) {
            return;
        }
        ContentProviderClient contentProviderClient = null;
        try {
            // An unstable client lets a crash of the provider process show up as an exception here
            // instead of also stopping this app; the finally block closes the client on every
            // path.
            contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(getThemeProviderUri());
            if (contentProviderClient != null) {
                contentProviderClient.call(method, null, null);
            }
        } catch (IllegalArgumentException e) {
            LogUtils.error("WallpaperHelper", "callMethodFromThemeManager: IllegalArgumentException");
        } catch (IllegalStateException | OperationCanceledException e) {
            LogUtils.error("WallpaperHelper", "callMethodFromThemeManager: other exception");
        } catch (Exception e) {
            LogUtils.error("WallpaperHelper", "callMethodFromThemeManager: exception");
        } finally {
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
        }
    }

    /**
     * Returns false for an empty path or for a path whose NFKC-normalised form contains "../".
     * NFKC maps compatibility forms, such as full-width dots and slashes, to plain ASCII before
     * the search. Example: "a/../b" fails, while "a/b" passes.
     */
    public static boolean checkPathSecurity(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.error("WallpaperHelper", "checkPathSecurity fail --> path is empty");
            return false;
        }
        String strNormalize = Normalizer.normalize(filePath, Normalizer.Form.NFKC);
        if (!TextUtils.isEmpty(strNormalize) && !strNormalize.contains("../")) {
            return true;
        }
        LogUtils.error("WallpaperHelper", "This theme path:" + filePath + "is check error!");
        return false;
    }

    public static boolean deleteWallpapers(Context context) {
        if (context == null) {
            return false;
        }
        String path = context.getFilesDir().getPath();
        LogUtils.info("WallpaperHelper", "wallpaperFolder " + path);
        String[] fileNames = WallpaperFileUtils.CURRENT_WALLPAPER_LIST;
        boolean deleteFile = true;
        // Only the first four names of CURRENT_WALLPAPER_LIST are deleted from the app's files
        // directory, so that list must have at least four entries. A failed delete does not stop
        // the loop, but it makes the result false.
        for (int i = 0; i < 4; i++) {
            String str = fileNames[i];
            if (!FileUtils.deleteSingleFile(path + separator + str)) {
                LogUtils.warn("WallpaperHelper", "delete wallpaper failed : " + str);
                deleteFile = false;
            }
        }
        return deleteFile;
    }

    public static Uri getThemeProviderUri() {
        String packageName;
        if (ApplicationUtil.isChinaArea()) {
            packageName = "com.android.settings.thememanager";
        } else {
            packageName = "com.hihonor.android.thememanager";
        }
        if (TextUtils.isEmpty(packageName)) {
            LogUtils.error("WallpaperHelper", "get theme package is empty");
            return null;
        }
        // The provider authority is the chosen package name followed by
        // ".SettingsPreviewContentProvider".
        return Uri.parse("content://" + packageName + ".SettingsPreviewContentProvider");
    }

    /**
     * Returns null for an empty path, a missing file, or a FileProvider failure, such as a file
     * outside the provider's configured paths. Only on success does it add the read, persistable
     * and prefix grant flags to the given intent, which is changed in place.
     */
    public static Uri getWallpaperUri(WallPaperSetActivity context, String filePath, Intent intent) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            LogUtils.warn("WallpaperHelper", " file does not exist");
            return null;
        }
        Uri uriForFile = null;
        try {
            uriForFile = FileProvider.getUriForFile(context, "com.hihonor.parallelspace.fileprovider", file);
        } catch (Exception e) {
            LogUtils.info("WallpaperHelper", "getURiForFile happen exception : " + e.getMessage());
            return null;
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        return uriForFile;
    }

    /**
     * The space's current photo wallpaper, read from the main space's theme folder of the space
     * user: "/data/themes/N/wallpaper/pspace_main_wallpaper_0.jpg". The file need not exist.
     */
    public static WallpaperInfo getCurrentWallpaper(Context context) {
        if (context == null) {
            return null;
        }
        // The user id comes from the themed app context rather than from the context passed in;
        // that argument is used only for its null check.
        String wallpaperPath = "/data/themes/" + SpaceUtils.getParallelUserId(GlobalContext.getThemedAppContext())
                + "/wallpaper" + separator + "pspace_main_wallpaper_0.jpg";
        WallpaperInfo wallpaperInfo = new WallpaperInfo(wallpaperPath);
        wallpaperInfo.isUsing = true;
        return wallpaperInfo;
    }

    public static Uri getThemeContentUri() {
        if (ApplicationUtil.isChinaArea()) {
            return Uri.parse("content://com.android.settings.thememanager.ContentProvider/themeInfo");
        }
        return Uri.parse("content://com.hihonor.android.thememanager.ContentProvider/themeInfo");
    }

    /**
     * Installed themes from the theme manager, without repeats, sorted by order key. Returns null
     * when the provider gives no cursor; a failing query gives an empty list.
     */
    public static List<ThemeInfo> getThemeInstallInfo(Context context) {
        // Only rows whose spare_two is 0 or NULL are selected.
        String[] selectionArg = {String.valueOf(0)};
        List<ThemeInfo> themeInfoList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // A null context fails inside the try block and is caught, which gives an empty list
            // rather than null.
            cursor = context.getContentResolver().query(getThemeContentUri(), null,
                    "spare_two = ? OR spare_two IS NULL", selectionArg, null);
            if (cursor == null) {
                return null;
            }
            LogUtils.debug("WallpaperHelper", "getThemeInstallInfo size " + cursor.getCount());
            while (cursor.moveToNext()) {
                ThemeInfo themeInfo = new ThemeInfo(cursor);
                // Repeats are dropped with contains, so what counts as a duplicate depends on
                // ThemeInfo.equals.
                if (!themeInfoList.contains(themeInfo)) {
                    themeInfoList.add(themeInfo);
                }
            }
        } catch (Exception e) {
            LogUtils.error("WallpaperHelper", "getThemeInstallInfo Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Sorting runs after the cursor is closed, so a query that fails part way returns the rows
        // read before the failure, sorted.
        Collections.sort(themeInfoList, new ThemeInfoComparator());
        return themeInfoList;
    }
}
