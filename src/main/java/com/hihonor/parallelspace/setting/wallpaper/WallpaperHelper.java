/*
 * Helpers for the wallpaper and theme settings: they launch a picker or wallpaper-setting
 * activity, read installed themes and call a theme-manager content provider, and resolve storage
 * paths. The static-wallpaper flow runs applyStaticWallpaper, then buildStartGalleryIntent, then
 * getWallPaperUri, which turns local files into FileProvider content URIs and adds read-grant
 * flags to the intent that is then launched. The theme-manager package and provider URIs are
 * picked on each call from ApplicationUtil.isChinaArea(). The only shared state is static
 * constants; the storage-prefix constants are computed once, from a system property, when the
 * class is initialized.
 */
package com.hihonor.parallelspace.setting.wallpaper;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.OperationCanceledException;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.storage.StorageManagerEx;
import com.hihonor.android.os.storage.StorageVolumeEx;
import com.hihonor.parallelspace.common.util.ActivityUtil;
import com.hihonor.parallelspace.common.util.ApplicationUtil;
import com.hihonor.parallelspace.common.util.FileUtil;
import parallel.GlobalContext;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.ProfileUtil;
import com.hihonor.parallelspace.common.wallpaper.WallpaperFileUtils;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Wallpaper Helper
 */
public class WallpaperHelper {
    /**
     * VALUE_WALLPAPER_HOME
     */
    public static final String VALUE_WALLPAPER_HOME = "home";
    /**
     * DARK_WALLPAPER_NAME
     */
    public static final String DARK_WALLPAPER_NAME = "home_dark_wallpaper";
    /**
     * LIGHT_WALLPAPER_NAME
     */
    public static final String LIGHT_WALLPAPER_NAME = "home_wallpaper";

    /**
     * CONTENT_WALLPAPER
     */
    public static final String CONTENT_WALLPAPER = "wallpaper";

    /**
     * EXCLUDE_ENTRY
     */
    public static final String EXCLUDE_ENTRY = "../";

    /**
     * PKG_HW_PHOTOS
     */
    public static final String PKG_HW_PHOTOS = "com.hihonor.wallpapereditor";

    private static final String TAG = "WallpaperHelper";

    private static final String ACTION_GALLERY = "android.intent.action.GET_CONTENT";

    private static final String GALLEY_PAGE = "com.android.gallery3d.app.Wallpaper";

    private static final String GALLEY_IMG_TYPE = "image/*";

    private static final String PKG_GALLERY = "com.android.gallery3d";

    /**
     * Authority passed to FileProvider.getUriForFile; it has to match a FileProvider declared by
     * this app, or getUriForFile throws and getWallPaperUri returns null.
     */
    private static final String READ_URI_PERMISSION =
            "com.hihonor.parallelspace.fileprovider";

    /**
     * getSdcardPath skips a volume only when its path equals this string exactly.
     */
    private static final String USB_PATH = "/mnt/usb";

    private static final String HONOR_THEME_PACKAGE_NAME =
            "com.hihonor.android.thememanager";

    /**
     * File.separator is not a compile-time constant, so SLASH is set during class initialization
     * in textual order; it must stay above DIR_HWTHEMES and PATH_CACHE_THEME, which read it.
     */
    public static final String SLASH = File.separator;

    private static final int LIST_SIZE_TWO = 2;

    /**
     * Negative result returned by the sortTheme comparator when the left theme sorts first.
     */
    private static final int LESS = -1;

    private static final String PATH_THEM_HONOR = "Honor";

    private static final String PATH_NAME_THEME = "Themes";

    public static final String DIR_CACHE = ".cache";

    /**
     * Evaluated once at class load, so later changes to the system property are not picked up.
     */
    public static final String DIR_HWTHEMES = getStoragePathPrefix();

    /**
     * With the property set to "X", DIR_HWTHEMES is "X/Themes" and this becomes
     * "X/Themes/.cache/".
     */
    public static final String PATH_CACHE_THEME = DIR_HWTHEMES
            + SLASH + DIR_CACHE + SLASH;

    /**
     * 应用自定义壁纸
     *
     * @param activity Activity
     */
    public static void applyCustomWallpaper(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        // setComponent makes the intent explicit, so no chooser appears and the action and MIME
        // type go only to this one activity.
        ComponentName comp = new ComponentName(PKG_HW_PHOTOS, GALLEY_PAGE);
        intent.setAction(ACTION_GALLERY);
        intent.setType(GALLEY_IMG_TYPE);
        intent.setComponent(comp);
        ActivityOptions activityOptions = ActivityOptions.makeBasic();
        // 1: fullscreen windowing mode
        ActivityManagerEx.setLaunchWindowingMode(activityOptions, 1, activity);
        // toBundle snapshots the options, so the windowing mode must be set before this call.
        ActivityUtil.startActivityCommon(activity,
                intent, activityOptions.toBundle());
    }

    /**
     * 应用自定义静态壁纸
     *
     * @param context       Context
     * @param wallpaperPath wallpaperPath
     */
    public static void applyStaticWallpaper(Activity context, String wallpaperPath) {
        if ((context == null) || (wallpaperPath == null)) {
            LogUtils.info(TAG, "applyStaticWallpaper params is null");
            return;
        }

        // Null when no matching gallery activity resolves or the light wallpaper file cannot be
        // turned into a URI; in that case nothing is launched.
        Intent intent = buildStartGalleryIntent(context, wallpaperPath);
        if (intent != null) {
            ActivityOptions activityOptions = ActivityOptions.makeBasic();
            // 1: fullscreen windowing mode
            ActivityManagerEx.setLaunchWindowingMode(activityOptions, 1, context);
            ActivityUtil.startParallelSpaceActivity(context,
                    intent, activityOptions.toBundle());
        }
    }

    private static Intent buildStartGalleryIntent(Context context, String wallpaperPath) {
        if (wallpaperPath == null || context == null) {
            return null;
        }
        LogUtils.info(TAG, "buildStartGalleryIntent path is " + wallpaperPath);
        Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
        intent.setType(GALLEY_IMG_TYPE);

        PackageManager pacManager = context.getPackageManager();
        List<ResolveInfo> resolveList = pacManager
                .queryIntentActivities(intent, 0);
        if (resolveList == null || resolveList.size() == 0) {
            return null;
        }
        int size = resolveList.size();
        for (int i = 0; i < size; i++) {
            ResolveInfo resolve = resolveList.get(i);
            // The first resolved activity whose package equals getGalleryPackageName wins. That
            // package is looked up again on each iteration using the themed app context, not the
            // context passed in.
            if (getGalleryPackageName(GlobalContext.getThemedAppContext())
                    .equals(resolve.activityInfo.packageName)) {
                intent.setComponent(new ComponentName(
                        resolve.activityInfo.packageName,
                        resolve.activityInfo.name));
                Uri uri1;
                Uri uri2;
                // Dark and light files are paired by name. For ".../home_dark_wallpaper.jpg", uri1
                // is that file and uri2 is ".../home_wallpaper.jpg"; a path matching neither name
                // is treated as the light image with no dark variant.
                if (wallpaperPath.contains(DARK_WALLPAPER_NAME)) {
                    uri1 = getWallPaperUri(context, wallpaperPath, intent);
                    uri2 = getWallPaperUri(context,
                            wallpaperPath.replace(DARK_WALLPAPER_NAME, LIGHT_WALLPAPER_NAME),
                            intent);
                } else if (wallpaperPath.contains(LIGHT_WALLPAPER_NAME)) {
                    uri2 = getWallPaperUri(context, wallpaperPath, intent);
                    uri1 = getWallPaperUri(context,
                            wallpaperPath.replace(LIGHT_WALLPAPER_NAME, DARK_WALLPAPER_NAME),
                            intent);
                } else {
                    uri2 = getWallPaperUri(context, wallpaperPath, intent);
                    uri1 = null;
                }
                LogUtils.info(TAG, "dark uri :" + uri1 + " light  uri :" + uri2);
                // The light image is required because it becomes the intent data. The dark image
                // is optional.
                if (uri2 == null) {
                    return null;
                }
                intent.setData(uri2);
                // The grant flags on the intent cover only its data URI, not a URI sent as a
                // string extra, so the dark URI needs its own explicit read grant to the target
                // package.
                if (uri1 != null) {
                    intent.putExtra("uri-dark-wallpaper", uri1.toString());
                    context.grantUriPermission(resolve.activityInfo.packageName, uri1,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                return intent;
            }

        }
        return null;
    }

    /**
     * callMethodFromThemeManager
     *
     * @param context context
     * @param method  method
     * @return Bundle
     */
    public static Bundle callMethodFromThemeManager(Context context, String method) {
        // Declared outside the try so the finally block can close it on every path.
        ContentProviderClient client = null;
        if (context == null) {
            LogUtils.error(TAG, "context is null");
            return null;
        }
        Uri authority = getThemeManagerAuthorityUri();
        if (authority == null) {
            return null;
        }
        Bundle result = null;
        try {
            // An unstable client means a crash in the provider process surfaces here as an
            // exception instead of taking this process down with it.
            client = context.getContentResolver().acquireUnstableContentProviderClient(authority);
            if (client != null) {
                result = client.call(method, null, null);
            }
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "callMethodFromThemeManager: IllegalArgumentException");
        } catch (IllegalStateException | OperationCanceledException e) {
            LogUtils.error(TAG, "callMethodFromThemeManager: other exception");
        } catch (Exception e) {
            // Every failure is logged and swallowed, so callers get null both for errors and when
            // no client could be acquired.
            LogUtils.error(TAG, "callMethodFromThemeManager: exception");
        } finally {
            if (client != null) {
                client.close();
            }
        }
        return result;
    }

    /**
     * getThemePackageProvider
     *
     * @return string
     */
    public static String getThemePackageProvider() {
        if (ApplicationUtil.isChinaArea()) {
            return "com.android.settings.thememanager";
        } else {
            return HONOR_THEME_PACKAGE_NAME;
        }
    }

    /**
     * 获取内置卡路径
     *
     * @param context Context
     * @return String
     */
    public static String getInnerSdcardPath(Context context) {
        return getSdcardPath(context, true);
    }

    /**
     * isEmulated selects the volume kind: true matches the emulated internal storage and false
     * matches non-emulated volumes. USB_PATH is excluded in both cases.
     */
    private static String getSdcardPath(Context context, boolean isEmulated) {
        if (context == null) {
            LogUtils.error(TAG, "getSdcardPath context is null");
            return null;
        }
        StorageManager sm = (StorageManager) context.getSystemService(
                Context.STORAGE_SERVICE);
        StorageVolume[] volumes = StorageManagerEx.getVolumeList(sm);
        if (volumes == null) {
            LogUtils.error(TAG, "getSdcardPath volumes is null");
            return null;
        }
        for (StorageVolume volume : volumes) {
            // Only the first volume that passes is used; later volumes are never tried, even when
            // this one's path fails the check.
            boolean isPass = !USB_PATH.equals(StorageVolumeEx.getPath(volume))
                    && (volume.isEmulated() == isEmulated);
            if (isPass) {
                String path = StorageVolumeEx.getPath(volume);
                if ((path != null) && (path.length() > 0)) {
                    // Adds a trailing separator, e.g. "/storage/emulated/0" becomes
                    // "/storage/emulated/0/".
                    path = path.endsWith(SLASH) ? path : path + SLASH;
                }
                // Returns an empty string, not null, when the path is null, empty or contains
                // "../"; null means no volume matched at all.
                return !checkPathSecurity(path) ? "" : path;
            }
        }
        LogUtils.info(TAG, "WallpaperHelperget sdcard path is null");
        return null;
    }

    /**
     * 检查安全性
     *
     * @param path 路径
     * @return boolean
     */
    public static boolean checkPathSecurity(String path) {
        if (TextUtils.isEmpty(path)) {
            LogUtils.error(TAG, "checkPathSecurity fail --> path is empty");
            return false;
        }
        // NFKC folds compatibility characters into their plain forms, so fullwidth dots and
        // slashes such as "．．／" become "../" before the check runs.
        String normalizedPath = Normalizer.normalize(path, Normalizer.Form.NFKC);
        // The check matches only the exact sequence "../"; any other path that survives
        // normalization passes.
        if (TextUtils.isEmpty(normalizedPath)
                || normalizedPath.contains(EXCLUDE_ENTRY)) {
            LogUtils.error(TAG, "This theme path:" + path + "is check error!");
            return false;
        }
        return true;
    }

    /**
     * 获得存储路径前缀
     *
     * @return String
     */
    public static String getStoragePathPrefix() {
        String folderPrefix = SystemPropertiesEx.get("mscw.system.folderPrefix");
        if (TextUtils.isEmpty(folderPrefix)) {
            // With no property set, the prefix is PATH_THEM_HONOR + SLASH + PATH_NAME_THEME;
            // otherwise the property value replaces the first segment.
            return PATH_THEM_HONOR + SLASH + PATH_NAME_THEME;
        }
        return folderPrefix + SLASH + PATH_NAME_THEME;
    }

    /**
     * 删除所有壁纸
     *
     * @param context context
     * @return bool
     */
    public static boolean deleteAllWallpaper(Context context) {
        if (context == null) {
            return false;
        }
        String wallpaperFolder = context.getFilesDir().getPath();
        LogUtils.info(TAG, "wallpaperFolder " + wallpaperFolder);
        boolean deleteResult = true;
        // Deletion goes on after a failure so that every listed file gets an attempt; the result
        // is false if any single delete failed.
        for (String wallpaper : WallpaperFileUtils.CURRENT_WALLPAPER_LIST) {
            String oldWallpaper = wallpaperFolder + SLASH + wallpaper;
            if (!FileUtil.deleteSingleFile(oldWallpaper)) {
                LogUtils.warn(TAG, "delete wallpaper failed : " + wallpaper);
                deleteResult = false;
            }
        }
        return deleteResult;
    }

    /**
     * 读取副空间当前壁纸
     *
     * @param context context
     * @return WallpaperInfo
     */
    public static WallpaperInfo getCurrentWallpaper(Context context) {
        if (context == null) {
            return null;
        }
        //读取系统主空间壁纸
        String path = "/data/themes/";
        // For parallel-space user id 10 the result is
        // "/data/themes/10/wallpaper/pspace_main_wallpaper_0.jpg".
        String basePath = path + ProfileUtil.getParallelSpaceUserId(GlobalContext.getThemedAppContext())
                + "/wallpaper";
        String imageFileName = "pspace_main_wallpaper_0.jpg";
        String wallpaperPath = basePath + SLASH + imageFileName;
        // The file is not checked for existence; the info is simply marked as current.
        WallpaperInfo wallpaperInfo = new WallpaperInfo(wallpaperPath);
        wallpaperInfo.setCurrent(true);
        return wallpaperInfo;
    }

    private static Uri getWallPaperUri(Context context, String filename, Intent intent) {
        if (TextUtils.isEmpty(filename)) {
            return null;
        }
        Uri uri;
        File file = new File(filename);
        // Missing files give null, which makes buildStartGalleryIntent drop a missing dark variant
        // or abort when the light image is missing.
        if (!file.exists()) {
            LogUtils.warn(TAG, " file does not exist");
            return null;
        }
        try {
            // FileProvider throws for files outside its configured paths; any such failure is
            // logged and turned into null.
            uri = FileProvider.getUriForFile(context, READ_URI_PERMISSION, file);
        } catch (Exception e) {
            LogUtils.info(TAG, "getURiForFile happen exception : " + e.getMessage());
            return null;
        }
        // Flags go on the shared intent only after a URI has been built, so they are added once
        // per successful file. The read grant then reaches the target for the intent's data URI.
        intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri;
    }

    /**
     * getThemeContentUri
     *
     * @return Uri
     */
    public static Uri getThemeContentUri() {
        // Both branches point at the same "themeInfo" table, under different provider authorities.
        if (ApplicationUtil.isChinaArea()) {
            return Uri.parse("content://com.android.settings.thememanager.ContentProvider/themeInfo");
        }
        return Uri.parse("content://" + HONOR_THEME_PACKAGE_NAME
                + ".ContentProvider/themeInfo");
    }

    /**
     * 获取已经安装主题信息
     *
     * @param context context
     * @return ThemeInfo
     */
    public static List<ThemeInfo> getThemeInstallInfo(@NonNull Context context) {
        // Keeps rows whose spare_two column is "0" or NULL.
        String type = String.valueOf(0);
        String[] selectionArg = {type};
        List<ThemeInfo> themeInfoList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(getThemeContentUri(), null,
                    "spare_two = ? OR spare_two IS NULL", selectionArg, null);
            if (cursor == null) {
                // A null cursor returns null rather than an empty list; the finally block still
                // runs.
                return null;
            }

            LogUtils.debug(TAG, "getThemeInstallInfo size " + cursor.getCount());
            while (cursor.moveToNext()) {
                ThemeInfo themeInfo = new ThemeInfo(cursor);
                // Duplicates are removed using ThemeInfo.equals, a linear search for every row.
                if (!themeInfoList.contains(themeInfo)) {
                    themeInfoList.add(themeInfo);
                }
            }
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "getThemeInstallInfo SQLiteException");
        } catch (SQLException e) {
            LogUtils.error(TAG, "getThemeInstallInfo SQLException");
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "getThemeInstallInfo IllegalStateException");
        } catch (OperationCanceledException e) {
            LogUtils.error(TAG, "getThemeInstallInfo OperationCanceledException");
        } catch (Exception e) {
            LogUtils.error(TAG, "getThemeInstallInfo Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        sortTheme(themeInfoList);
        return themeInfoList;
    }

    private static void sortTheme(List<ThemeInfo> themeInfoList) {
        // Lists with fewer than two entries are already in order.
        if (themeInfoList == null || themeInfoList.size() < LIST_SIZE_TWO) {
            return;
        }
        Collections.sort(themeInfoList, new Comparator<ThemeInfo>() {
            @Override
            public int compare(ThemeInfo lhs, ThemeInfo rhs) {
                // Explicit comparisons avoid the overflow that subtracting large keys could cause.
                // Collections.sort is stable, so themes with equal orderKey keep their cursor
                // order.
                if (lhs.orderKey < rhs.orderKey) {
                    return LESS;
                } else if (lhs.orderKey > rhs.orderKey) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

    private static String getGalleryPackageName(Context context) {
        if (context == null) {
            return PKG_HW_PHOTOS;
        }
        String packageName = PKG_HW_PHOTOS;
        // PKG_HW_PHOTOS is preferred; PKG_GALLERY is used only when the former is not installed,
        // and also when the context is null.
        if (!ApplicationUtil.isPackageExist(context, PKG_HW_PHOTOS)) {
            packageName = PKG_GALLERY;
        }
        LogUtils.info(TAG, "getGalleryPackageName: " + packageName);
        return packageName;
    }

    private static Uri getThemeManagerAuthorityUri() {
        String themePkgName = getThemePackageProvider();
        if (TextUtils.isEmpty(themePkgName)) {
            LogUtils.error(TAG, "get theme package is empty");
            return null;
        }
        String authority = "content://" + themePkgName + ".SettingsPreviewContentProvider";
        return Uri.parse(authority);
    }
}
