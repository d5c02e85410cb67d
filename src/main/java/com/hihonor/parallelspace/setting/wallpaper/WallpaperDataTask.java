/*
 * Builds the list of wallpapers for a picker and passes it to a callback when run. getDetailInfo
 * first reads the stored wallpaper type into mCurrentWallpaperType. The later steps compare
 * entries against that value to mark the ones in use, so the read must come first. The list holds,
 * in order: the current photo wallpaper (only for the photo type), one default entry, and the
 * "home" images of every installed theme, filtered for dark mode.
 */
package com.hihonor.parallelspace.setting.wallpaper;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.parallelspace.common.util.ApplicationUtil;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import parallel.CommonUtils;
import parallel.WallpaperHelper;

public class WallpaperDataTask implements Runnable {
    // Accepts only file names containing "home" after NFKC normalization
    private static final FilenameFilter HOME_FILENAME_FILTER = new FilenameFilter() {
        @Override
        public boolean accept(File file, String str) {
            if (TextUtils.isEmpty(str)) {
                return false;
            }
            // NFKC folds compatibility characters, such as full-width letters, to their plain
            // forms before the "home" check.
            String normalize = Normalizer.normalize(str, Normalizer.Form.NFKC);
            return normalize.contains("home");
        }
    };

    private static final String METHOD_START_SCAN_THEME = "start_scan_theme";

    private static final String METHOD_WALLPAPER_PREVIEW_INFO = "wallpaper_preview_info";

    private static final String TAG = "WallpaperDataLoader";

    private final Context mContext;

    /**
     * Set only by getDetailInfo and read by the default and theme steps, so those steps must run
     * after it is assigned.
     */
    private String mCurrentWallpaperType;

    private final Locale mLocale = Locale.getDefault();

    private final WallpaperLoaderCallback mLoaderCallback;

    public WallpaperDataTask(Context context, WallpaperLoaderCallback callback) {
        mContext = context;
        mLoaderCallback = callback;
    }

    private WallpaperInfo getCurrentWallpaper() {
        WallpaperInfo wallPaperInfo = WallpaperHelper.getCurrentWallpaper(mContext);
        File jpgFile = new File(wallPaperInfo.filePath);
        // A missing file keeps the entry in the list but gives it an empty path instead of
        // dropping it.
        if (!jpgFile.exists()) {
            wallPaperInfo.filePath = "";
        }
        wallPaperInfo.setIsPhoto(true);
        return wallPaperInfo;
    }

    private List<WallpaperInfo> getDefaultLocalWallpaper() {
        List<WallpaperInfo> wallpapers = new ArrayList<>(8);
        // There is exactly one default entry, with an empty path. It is always marked downloaded
        // and is marked in use only when the stored type equals "type_default_0".
        WallpaperInfo info = new WallpaperInfo("");
        if ("type_default_0".equals(mCurrentWallpaperType)) {
            info.isUsing = true;
        }
        info.isDownloaded = true;
        wallpapers.add(info);
        return wallpapers;
    }

    private List<WallpaperInfo> getShowWallPaper(List<WallpaperInfo> infos) {
        List<WallpaperInfo> data = new ArrayList<>();
        boolean isDarkMode = SettingsDbUtil.isDarkModeOn(mContext);
        // Entries flagged neither dark nor light pass in both modes. Dark mode drops only
        // light-flagged entries, and light mode drops only dark-flagged ones.
        for (WallpaperInfo info : infos) {
            if (isDarkMode) {
                if (!info.isLightWallPaper()) {
                    data.add(info);
                }
            } else {
                if (!info.isDarkWallPaper()) {
                    data.add(info);
                }
            }
        }
        LogUtils.info(TAG, "getShowWallPaper " + infos.size());
        return data;
    }

    private List<WallpaperInfo> getThemeWallpaper(ThemeInfo themeInfo) {
        // Returns null for a null theme, a missing directory or no matching files;
        // getWallpapersFromThemes skips null and empty results alike.
        if (themeInfo == null) {
            return null;
        }
        String path = themeInfo.getWallpaperInstalledPath();
        File dir = new File(path);
        String[] wallpapers = null;
        if (dir.exists() && dir.isDirectory()) {
            wallpapers = dir.list(HOME_FILENAME_FILTER);
        }
        if (wallpapers == null || wallpapers.length == 0) {
            return null;
        }
        List<WallpaperInfo> wallpaperInfoList = new ArrayList<WallpaperInfo>(8);
        String darkWallPaper = null;
        boolean haveDarkWallPaper = false;
        boolean hasCurrent = false;
        for (String wallpaper : wallpapers) {
            String filePath = CommonUtils.concatThree(path, File.separator, wallpaper);
            WallpaperInfo wallpaperInfo = new WallpaperInfo(filePath, themeInfo);
            wallpaperInfo.title = themeInfo.getTitle(mLocale);
            // If several files match, darkWallPaper keeps only the path of the last dark file
            // listed.
            if (wallpaper.contains("home_dark_wallpaper")) {
                haveDarkWallPaper = true;
                darkWallPaper = wallpaperInfo.filePath;
                wallpaperInfo.setIsDarkWallPaper(true);
            }
            // This is a substring test of the stored type against the full path, so any path
            // containing that text is marked in use.
            if (wallpaperInfo.filePath.contains(mCurrentWallpaperType)) {
                hasCurrent = true;
                wallpaperInfo.isUsing = true;
            }
            wallpaperInfoList.add(wallpaperInfo);
        }

        // Mark the light counterpart of the dark wallpaper
        if (haveDarkWallPaper && darkWallPaper != null) {
            // For example, ".../home_dark_wallpaper.jpg" becomes ".../home_wallpaper.jpg". Only an
            // entry with exactly that path is flagged light, which hides it in dark mode.
            String lightWallPaper = darkWallPaper.replace("home_dark_wallpaper", "home_wallpaper");
            for (WallpaperInfo item : wallpaperInfoList) {
                if (item.filePath.equals(lightWallPaper)) {
                    item.setIsLightWallPaper(true);
                }
            }
        }

        // Also mark the dark/light counterpart of the current wallpaper as current
        if (hasCurrent) {
            // For example, a stored type containing "home_wallpaper.jpg" gives the key
            // "home_dark_wallpaper.jpg". Both variants are then marked in use, so whichever one
            // survives the dark-mode filter still appears current. The dark name is tested first
            // because it does not contain "home_wallpaper".
            String currentKey = "";
            if (mCurrentWallpaperType.contains("home_dark_wallpaper")) {
                currentKey = mCurrentWallpaperType.replace("home_dark_wallpaper",
                        "home_wallpaper");
            } else if (mCurrentWallpaperType.contains("home_wallpaper")) {
                currentKey = mCurrentWallpaperType.replace("home_wallpaper",
                        "home_dark_wallpaper");
            }
            if (!TextUtils.isEmpty(currentKey)) {
                for (WallpaperInfo wallpaper : wallpaperInfoList) {
                    if (wallpaper.filePath.contains(currentKey)) {
                        wallpaper.isUsing = true;
                    }
                }
            }
        }
        LogUtils.info(TAG, "this theme wallpaper size is " + wallpaperInfoList.size());
        return wallpaperInfoList;
    }

    private List<WallpaperInfo> getWallpapersFromThemes() {
        List<WallpaperInfo> wallpapers = new ArrayList<>(8);
        List<ThemeInfo> themeInfoList = WallpaperHelper.getThemeInstallInfo(mContext);
        // With no installed themes, the theme manager is asked to scan and an empty list is
        // returned without filtering.
        if (themeInfoList == null || themeInfoList.size() == 0) {
            LogUtils.info(TAG, "getWallpapersFromThemes install themes is null");
            startScanTheme();
            return wallpapers;
        }
        int size = themeInfoList.size();
        // Theme results are joined in the order the helper returned the themes, and the dark/light
        // filter runs once over the combined list.
        for (int i = 0; i < size; i++) {
            List<WallpaperInfo> wallpaperItem = getThemeWallpaper(themeInfoList.get(i));
            if (wallpaperItem != null && wallpaperItem.size() > 0) {
                wallpapers.addAll(wallpaperItem);
            }
        }
        return getShowWallPaper(wallpapers);
    }

    private void startScanTheme() {
        // The method name sent to the theme manager depends on ApplicationUtil.isChinaArea.
        if (ApplicationUtil.isChinaArea()) {
            WallpaperHelper.callThemeManager(mContext, METHOD_WALLPAPER_PREVIEW_INFO);
        } else {
            WallpaperHelper.callThemeManager(mContext, METHOD_START_SCAN_THEME);
        }
    }

    public List<WallpaperInfo> getDetailInfo() {
        List<WallpaperInfo> list = new ArrayList<>(8);
        mCurrentWallpaperType = SettingsDbUtil.getWallpaperType(mContext);
        LogUtils.info(TAG, "getDetailInfo : mCurrentWallpaperType " + mCurrentWallpaperType);
        if ("type_photos".equals(mCurrentWallpaperType)) {
            WallpaperInfo currentInfo = getCurrentWallpaper();
            list.add(currentInfo);
        }
        List<WallpaperInfo> defaultItems = getDefaultLocalWallpaper();
        list.addAll(defaultItems);

        List<WallpaperInfo> wallpapersFromThemes = getWallpapersFromThemes();
        list.addAll(wallpapersFromThemes);
        return list;
    }

    @Override
    public void run() {
        // The list is built on whichever thread runs this task. With a null callback the result is
        // discarded.
        List<WallpaperInfo> infoList = getDetailInfo();
        if (mLoaderCallback != null) {
            mLoaderCallback.onWallpaperLoaded(infoList);
        }
    }
}
