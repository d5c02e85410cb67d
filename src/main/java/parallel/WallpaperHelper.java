package parallel;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.OperationCanceledException;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.parallelspace.setting.wallpaper.WallPaperSetActivity;

import java.io.File;
import java.text.Normalizer;

public final class WallpaperHelper {
    public static final String separator = File.separator;
    public static final String DIR_NAME;

    static {
        String folderPrefix = SystemPropertiesEx.get("mscw.system.folderPrefix");
        DIR_NAME = (TextUtils.isEmpty(folderPrefix) ? CommonUtils.concatThree("Honor", separator, "Themes") : folderPrefix + separator + "Themes") + separator + ".cache" + separator;
    }

    /**
     * Calls a provider method with no argument or extras and ignores the result. Every failure is
     * logged and swallowed, and the client is always closed. The unstable client keeps a provider
     * crash from killing this process.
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
     * Rejects an empty path, or one containing "../" after NFKC normalization, which folds
     * compatibility forms such as full-width dots into ASCII before the check.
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

    /**
     * Attempts all four names even after a failure and returns false if any deletion failed.
     * WALLPAPER_FILE_NAMES must hold at least four entries.
     */
    public static boolean deleteWallpapers(Context context) {
        if (context == null) {
            return false;
        }
        String path = context.getFilesDir().getPath();
        LogUtils.info("WallpaperHelper", "wallpaperFolder " + path);
        String[] fileNames = WallpaperFileUtils.WALLPAPER_FILE_NAMES;
        boolean deleteFile = true;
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
        if (ApplicationUtil.isChinaRegion()) {
            packageName = "com.android.settings.thememanager";
        } else {
            packageName = "com.hihonor.android.thememanager";
        }
        if (TextUtils.isEmpty(packageName)) {
            LogUtils.error("WallpaperHelper", "get theme package is empty");
            return null;
        }
        return Uri.parse("content://" + packageName + ".SettingsPreviewContentProvider");
    }

    /**
     * Returns null for an empty path, a missing file, or a FileProvider failure such as an
     * authority with no matching provider. Grant flags are added only when a URI is returned.
     */
    public static Uri getURiForFile(WallPaperSetActivity context, String filePath, Intent intent) {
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
        // 1, 64 and 128 are the read, persistable and prefix URI grant flags.
        intent.addFlags(1);
        intent.addFlags(64);
        intent.addFlags(128);
        return uriForFile;
    }
}
