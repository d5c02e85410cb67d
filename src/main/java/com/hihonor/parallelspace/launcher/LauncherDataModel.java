/*
 * Keeps a process-wide cache of wallpaper images, keyed by file name, and hands them to
 * activities, cropped to the current window when needed. updateWallpaperCacheFromLocal reads the
 * stored wallpaper files on a background HandlerThread and passes them to updateWallpaperCache.
 * That method replaces both caches and then notifies the registered LauncherDataCallback, while
 * updateSingleWallpaperCache adds one entry without notifying. Readers pick the dark or light
 * variant for the fold state and fall back to a bundled default resource. mLock keeps the drawable
 * map and the bitmap map changed and read together.
 */
package com.hihonor.parallelspace.launcher;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.parallelspace.common.Constants;
import com.hihonor.parallelspace.common.util.AnimResourceUtil;
import com.hihonor.parallelspace.common.util.DataProcessUtil;
import parallel.GlobalContext;
import com.hihonor.parallelspace.common.util.GraphicUtil;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.ScreenUtil;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import com.hihonor.parallelspace.common.wallpaper.WallpaperFileUtils;
import com.hihonor.parallelspace.filemanager.bean.BaseFileItem;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.launcher.interfaces.LauncherDataCallback;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LauncherDataModel {
    private static final String TAG = "LauncherDataModel";

    /**
     * One thread is shared by all callers, and tasks posted to it run one at a time, so
     * overlapping refreshes from local files never interleave.
     */
    private static final HandlerThread DATA_THREAD = new HandlerThread("pSpace-data-thread");
    private static final Handler DATA_HANDLER;

    private static final int HALF_VALUE = 2;

    static {
        // The thread must be started before getLooper, which waits for its Looper to be ready and
        // returns null if the thread was never started.
        DATA_THREAD.start();
        DATA_HANDLER = new Handler(DATA_THREAD.getLooper());
    }

    /**
     * Guards mWallpapersCache and mBitmapCache as a pair: each map is thread-safe on its own, but
     * clearing and refilling both must not be seen half done by a reader.
     */
    private final Object mLock = new Object();

    private final Map<String, BitmapDrawable> mWallpapersCache = new ConcurrentHashMap<>(8);

    private final Map<String, Bitmap> mBitmapCache = new ConcurrentHashMap<>(8);

    /**
     * Only one callback is kept at a time. It is held softly, so it can be reclaimed under memory
     * pressure and then silently stops receiving notifications.
     */
    private SoftReference<LauncherDataCallback> mCallbacks;

    private LauncherDataModel() {
    }

    /**
     * Appends the stored wallpaper only when the lookup in the app's files directory returns an
     * item and its hash check passes, so missing or failing files are skipped rather than added as
     * nulls.
     */
    @SuppressWarnings("unchecked")
    private void addWallpaperToList(String wallpaperFileName, List<FileItem> list) {
        BaseFileItem baseFileItem =
                WallpaperFileUtils.getWallpaperFileItem(
                        GlobalContext.getThemedAppContext().getFilesDir().getPath(),
                        wallpaperFileName);
        if (baseFileItem != null
                && WallpaperFileUtils.checkFileHash(baseFileItem.getFilePath())) {
            // added through the raw list type, without a runtime type check
            ((List) list).add(baseFileItem);
        }
    }

    /**
     * Returns the source unchanged on phones outside split-window and multi-window mode; otherwise
     * it crops the centre to the window size in pixels. Example: a 1080x2340 bitmap in a 540x2340
     * window gives x = (1080 - 540) / 2 = 270 and width 540, with the height kept.
     */
    private BitmapDrawable getCutBackground(BitmapDrawable sourceBitmapDrawable, Activity activity) {
        if (sourceBitmapDrawable == null || activity == null) {
            return null;
        }
        if (Constants.IS_TABLET) {
            return getCutBackgroundForTablet(sourceBitmapDrawable, activity);
        }
        if (!ScreenUtil.isSplitWindowMode(activity) && !ScreenUtil.isInMultiWindowMode(activity)) {
            return sourceBitmapDrawable;
        }
        Bitmap sourceBitmap = sourceBitmapDrawable.getBitmap();
        int sourceWidth = sourceBitmap.getWidth();
        int sourceHeight = sourceBitmap.getHeight();
        Configuration configuration = activity.getResources()
            .getConfiguration();
        int configWidth = DataProcessUtil.dip2px(activity, configuration.screenWidthDp);
        int configHeight = DataProcessUtil.dip2px(activity, configuration.screenHeightDp);
        int x = 0;
        int y = 0;
        int width = sourceWidth;
        int height = sourceHeight;
        if (configWidth < sourceWidth) {
            x = (sourceWidth - configWidth) / HALF_VALUE;
            width = configWidth;
        }
        if (configHeight < sourceHeight) {
            y = (sourceHeight - configHeight) / HALF_VALUE;
            height = configHeight;
        }
        Bitmap copyBitmap = Bitmap.createBitmap(sourceBitmap, x, y, width, height, null, false);
        return new BitmapDrawable(GlobalContext.getThemedAppContext()
            .getResources(), copyBitmap);
    }

    /**
     * Crops to the window's aspect ratio rather than its pixel size, trimming only one axis.
     * Example: a 2000x2000 bitmap with a 1600x2560 window gives copyWidth = 1600 * 2000 / 2560 =
     * 1250, so x = 375 and width is 1250 while the height stays 2000; copyHeight is used only when
     * the width needs no trim.
     */
    private BitmapDrawable getCutBackgroundForTablet(@NonNull BitmapDrawable sourceBitmapDrawable,
                                                     @NonNull Activity activity) {
        Bitmap sourceBitmap = sourceBitmapDrawable.getBitmap();
        int sourceWidth = sourceBitmap.getWidth();
        int sourceHeight = sourceBitmap.getHeight();
        Configuration configuration = activity.getResources()
            .getConfiguration();
        int configWidth = DataProcessUtil.dip2px(activity, configuration.screenWidthDp);
        int configHeight = DataProcessUtil.dip2px(activity, configuration.screenHeightDp);

        int copyWidth = configWidth * sourceHeight / configHeight;
        int copyHeight = configHeight * sourceWidth / configWidth;
        int x = 0;
        int y = 0;
        int width = sourceWidth;
        int height = sourceHeight;
        if (copyWidth < sourceWidth) {
            x = (sourceWidth - copyWidth) / HALF_VALUE;
            width = copyWidth;
        } else if (copyHeight < sourceHeight) {
            y = (sourceHeight - copyHeight) / HALF_VALUE;
            height = copyHeight;
        }
        Bitmap copyBitmap = Bitmap.createBitmap(sourceBitmap, x, y, width, height, null, false);
        return new BitmapDrawable(GlobalContext.getThemedAppContext().getResources(), copyBitmap);
    }

    /**
     * Uses double-checked locking: the volatile sInstance lets the unlocked first check see a
     * fully built instance, and the class lock stops two threads from each creating one.
     */
    public static LauncherDataModel getInstance() {
        if (sInstance == null) {
            synchronized (LauncherDataModel.class) {
                if (sInstance == null) {
                    sInstance = new LauncherDataModel();
                }
            }
        }
        return sInstance;
    }

    private static volatile LauncherDataModel sInstance;

    /**
     * Clears both maps under mLock, after which getCurrentWallpaper falls back to the default
     * resource and getCurrentWallpaperBitmap returns null.
     */
    public void clearWallpaperCache() {
        synchronized (mLock) {
            mWallpapersCache.clear();
            mBitmapCache.clear();
        }
    }

    /**
     * The default wallpaper type bypasses the cache and loads the bundled resource for the fold
     * state. Otherwise, in dark mode the dark variant is tried first, then the light variant of
     * the same screen kind. A cache miss also yields the bundled resource, while a hit is cropped
     * to the window by getCutBackground.
     */
    public Drawable getCurrentWallpaper(Activity activity) {
        if (activity == null) {
            return null;
        }
        Drawable wallpaperDrawable = null;
        String currentWallpaperType = SettingsDbUtil.getWallpaperType(activity);
        boolean isFoldFullScreen = ScreenUtil.isFolderFullScreen(activity);
        if (currentWallpaperType.equals("type_default_0")) {
            int wallpaperResId = AnimResourceUtil.getDefaultWallpaper(isFoldFullScreen);
            wallpaperDrawable = ResourcesCompat.getDrawable(activity.getResources(), wallpaperResId,
                activity.getTheme());
            return wallpaperDrawable;
        }
        boolean isDarkTheme = SettingsDbUtil.isDarkModeOn(activity);
        synchronized (mLock) {
            if (isFoldFullScreen) {
                if (isDarkTheme) {
                    wallpaperDrawable = mWallpapersCache.get(
                            "pspace_full_dark_wallpaper_0.jpg");
                }
                if (wallpaperDrawable == null) {
                    wallpaperDrawable = mWallpapersCache.get("pspace_full_wallpaper_0.jpg");
                }
            } else {
                if (isDarkTheme) {
                    wallpaperDrawable = mWallpapersCache.get(
                            "pspace_main_dark_wallpaper_0.jpg");
                }
                if (wallpaperDrawable == null) {
                    wallpaperDrawable = mWallpapersCache.get("pspace_main_wallpaper_0.jpg");
                }
            }
        }
        if (wallpaperDrawable == null) {
            LogUtils.info(TAG, "getCurrentWallpaper cache background is null.");
            int wallpaperResId = AnimResourceUtil.getDefaultWallpaper(isFoldFullScreen);
            wallpaperDrawable = ResourcesCompat.getDrawable(activity.getResources(), wallpaperResId,
                activity.getTheme());
        } else {
            // The cast holds because mWallpapersCache only stores BitmapDrawable values.
            wallpaperDrawable = getCutBackground((BitmapDrawable) wallpaperDrawable, activity);
        }
        return wallpaperDrawable;
    }

    /**
     * Uses the same type check and lookup order as getCurrentWallpaper, but over mBitmapCache. The
     * cached bitmap is returned uncropped, and a miss returns null instead of a default.
     */
    public Bitmap getCurrentWallpaperBitmap(Activity activity) {
        if (activity == null) {
            return null;
        }
        Bitmap bitmapDrawable = null;
        String currentWallpaperType = SettingsDbUtil.getWallpaperType(activity);
        boolean isFoldFullScreen = ScreenUtil.isFolderFullScreen(activity);
        if (currentWallpaperType.equals("type_default_0")) {
            int wallpaperResId = AnimResourceUtil.getDefaultWallpaper(isFoldFullScreen);
            bitmapDrawable = GraphicUtil.drawableToBitmap(ResourcesCompat.getDrawable(activity.getResources(),
                    wallpaperResId, activity.getTheme()));
            return bitmapDrawable;
        }
        boolean isDarkTheme = SettingsDbUtil.isDarkModeOn(activity);
        synchronized (mLock) {
            if (isFoldFullScreen) {
                if (isDarkTheme) {
                    bitmapDrawable = mBitmapCache.get("pspace_full_dark_wallpaper_0.jpg");
                }
                if (bitmapDrawable == null) {
                    bitmapDrawable = mBitmapCache.get("pspace_full_wallpaper_0.jpg");
                }
            } else {
                if (isDarkTheme) {
                    bitmapDrawable = mBitmapCache.get("pspace_main_dark_wallpaper_0.jpg");
                }
                if (bitmapDrawable == null) {
                    bitmapDrawable = mBitmapCache.get("pspace_main_wallpaper_0.jpg");
                }
            }
        }
        return bitmapDrawable;
    }

    /**
     * A null argument leaves any earlier registration in place; a non-null one replaces it.
     */
    public void registerCallbacks(LauncherDataCallback callbacks) {
        if (callbacks != null) {
            mCallbacks = new SoftReference<>(callbacks);
        }
    }

    public void requestUpdateWallpaper() {
        if (mCallbacks != null && mCallbacks.get() != null) {
            mCallbacks.get().onWallpaperChanged();
        }
    }

    public void unregisterCallbacks() {
        mCallbacks = null;
    }

    /**
     * Stores the drawable and the bitmap it wraps under the same file name, so both getters agree.
     * Returns 0 on success and also for an empty name, and 4 for a null or recycled bitmap. It
     * does not notify the callback.
     */
    public int updateSingleWallpaperCache(String wallpaperFileName, Bitmap wallpaperBitmap) {
        if (TextUtils.isEmpty(wallpaperFileName)) {
            LogUtils.warn(TAG, "updateSingleWallpaperCache fileName is null.");
            return 0;
        }
        if (wallpaperBitmap == null || wallpaperBitmap.isRecycled()) {
            LogUtils.warn(TAG, "updateSingleWallpaperCache bitmap is null.");
            return 4;
        }
        BitmapDrawable wallpaperDrawable = new BitmapDrawable(
                GlobalContext.getThemedAppContext().getResources(), wallpaperBitmap);
        synchronized (mLock) {
            mWallpapersCache.put(wallpaperFileName, wallpaperDrawable);
            mBitmapCache.put(wallpaperFileName, wallpaperBitmap);
        }
        return 0;
    }

    /**
     * Empties both caches first, so entries for names not in fileItems disappear; a null or empty
     * list leaves them empty and returns 1. Each bitmap is decoded from its item's
     * ParcelFileDescriptor while mLock is held, so readers block until the whole batch is in. An
     * empty name returns 1 and a null or recycled bitmap returns 4 at once; both keep the entries
     * added for earlier items and skip the notification.
     */
    public int updateWallpaperCache(List<FileItem> fileItems) {
        synchronized (mLock) {
            if (fileItems == null || fileItems.size() <= 0) {
                LogUtils.info(TAG, "updateWallpaperCache fileItem is null");
                mWallpapersCache.clear();
                mBitmapCache.clear();
                return 1;
            }
            mWallpapersCache.clear();
            mBitmapCache.clear();
            for (FileItem fileItem : fileItems) {
                String wallpaperFileName = fileItem.getFileName();
                if (TextUtils.isEmpty(wallpaperFileName)) {
                    LogUtils.info(TAG, "updateWallpaperCache fileName is null");
                    return 1;
                }
                Bitmap wallpaperBitmap = WallpaperFileUtils.getWallpaperBitmap(
                        fileItem.getParcelFileDescriptor());
                if (wallpaperBitmap == null || wallpaperBitmap.isRecycled()) {
                    return 4;
                }
                BitmapDrawable wallpaperDrawable = new BitmapDrawable(
                        GlobalContext.getThemedAppContext().getResources(), wallpaperBitmap);
                mWallpapersCache.put(wallpaperFileName, wallpaperDrawable);
                mBitmapCache.put(wallpaperFileName, wallpaperBitmap);
            }
        }
        // The reference is read once into locals, so a concurrent unregister or reclamation
        // between the check and the call cannot yield null. The callback runs after mLock is
        // released.
        SoftReference<LauncherDataCallback> callbacksRef = mCallbacks;
        LauncherDataCallback callbacks = callbacksRef != null ? callbacksRef.get() : null;
        if (callbacks != null) {
            callbacks.onWallpaperChanged();
        }
        return 0;
    }

    /**
     * The work runs on DATA_THREAD, so this method returns at once. The full-screen variants are
     * looked up only on foldable devices.
     */
    public void updateWallpaperCacheFromLocal() {
        DATA_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                List<FileItem> wallpaperList = new ArrayList<>();
                if (HwFoldScreenManagerEx.isFoldable()) {
                    addWallpaperToList("pspace_full_wallpaper_0.jpg", wallpaperList);
                    addWallpaperToList("pspace_full_dark_wallpaper_0.jpg", wallpaperList);
                }
                addWallpaperToList("pspace_main_wallpaper_0.jpg", wallpaperList);
                addWallpaperToList("pspace_main_dark_wallpaper_0.jpg", wallpaperList);
                LogUtils.info(TAG, "updateWallpaperCacheFromLocal : " + wallpaperList);
                // With no usable file the type is reset to the default, so getCurrentWallpaper
                // serves the bundled resource; updateWallpaperCache then clears both caches and
                // returns 1 without notifying.
                if (wallpaperList.isEmpty()) {
                    LogUtils.warn(TAG, "Lost wallpaper file, to reset default picture.");
                    SettingsDbUtil.setWallpaperType(GlobalContext.getThemedAppContext(),
                            "type_default_0");
                }
                updateWallpaperCache(wallpaperList);
                // Runs only after updateWallpaperCache has read every item's descriptor.
                WallpaperFileUtils.clearWallpaperList(wallpaperList);
            }
        });
    }
}
