/*
 * Process-wide singleton that keeps decoded wallpaper drawables keyed by file name and picks the
 * one that suits the current wallpaper setting, dark mode and fold full-screen state.
 * getCurrentWallpaper returns a bundled background when the setting is "type_default_0" or no
 * matching drawable is cached. On tablets and in multi-window or special window modes it returns a
 * cropped copy instead. Reads of drawables are done under lock. A background handler thread is
 * started once when the class loads. addVerifiedFile is a static helper that checks a wallpaper
 * file against its saved hash before adding it to a caller's list.
 */
package parallel;

import com.hihonor.parallelspace.common.wallpaper.WallpaperFileUtils;
import com.hihonor.parallelspace.common.util.SharedPreferenceUtil;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.core.content.res.ResourcesCompat;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.Constants;
import com.hihonor.parallelspace.filemanager.bean.FileItem;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Wallpaper file cache
 */
public final class WallpaperCache {
    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built instance.
     */
    public static volatile WallpaperCache instance;

    /**
     * The HandlerThread started in the static block supplies this handler's looper.
     */
    public static final Handler backgroundHandler;

    /**
     * Held softly, so the cache does not keep the callback alive and the reference may be cleared
     * under memory pressure.
     */
    public SoftReference<ActionCallback> callbacksRef;

    public final Object lock = new Object();

    /**
     * Raw-typed map, keyed by wallpaper file name; values are cast to BitmapDrawable when read.
     */
    public final ConcurrentHashMap drawables = new ConcurrentHashMap<>(8);

    public final ConcurrentHashMap bitmaps = new ConcurrentHashMap<>(8);

    static {
        // Create background thread
        HandlerThread backThread = new HandlerThread("pSpace-data-thread");
        backThread.start();
        backgroundHandler = new Handler(backThread.getLooper());
    }

    public static WallpaperCache getInstance() {
        if (instance == null) {
            synchronized (WallpaperCache.class) {
                // Checked again under the class lock, so two threads racing past the first check
                // still create only one instance.
                if (instance == null) {
                    instance = new WallpaperCache();
                }
            }
        }
        return instance;
    }

    /**
     * Adds the file item for path to verifiedFileList unless its content hash differs from the one
     * saved for it. Nothing is added when getWallpaperFileItem returns null.
     */
    public static void addVerifiedFile(WallpaperCache cache, String path, ArrayList verifiedFileList) {
        // Wallpaper files are resolved under the app's internal files directory.
        String rootDir = GlobalContext.getThemedAppContext().getFilesDir().getPath();
        FileItem wallpaperFile = WallpaperFileUtils.getWallpaperFileItem(rootDir, path);
        if (wallpaperFile != null) {
            String filePath = wallpaperFile.path;
            Context context = GlobalContext.getThemedAppContext();
            String preferenceTag = SharedPreferenceUtil.TAG;
            String savedHash = null;
            // The saved hash is looked up in the "ParallelSpaceLauncher" preferences, keyed by
            // file path, and only when there is a context and a non-empty path.
            if (context != null && !TextUtils.isEmpty(filePath)) {
                savedHash = context.getSharedPreferences("ParallelSpaceLauncher", Context.MODE_PRIVATE).getString(filePath, null);
            }
            if (savedHash == null) {
                // No saved hash means the file is accepted. saveWallpaperHashCode runs while the
                // log text is built, so it is called even when info logging is off.
                LogUtils.info("WallpaperFileUtils", "checkFileHash hash is " + WallpaperFileUtils.saveWallpaperHashCode(filePath));
            } else {
                String newHash = FileHelper.getFileHash(filePath);
                LogUtils.info("WallpaperFileUtils", "checkFileHash path is " + filePath + "; saved hash : " + savedHash
                        + "; new hash " + newHash);
                // Skip files whose content no longer matches the saved hash
                if (!savedHash.equals(newHash)) {
                    return;
                }
            }
            verifiedFileList.add(wallpaperFile);
        }
    }

    public void registerCallbacks(ActionCallback callback) {
        // A null callback is ignored and the previous reference is kept.
        if (callback != null) {
            callbacksRef = new SoftReference<>(callback);
        }
    }

    public final Drawable getCurrentWallpaper(Activity mContext) {
        // Returns null when there is no activity.
        if (mContext == null) {
            return null;
        }
        BitmapDrawable cacheWallpaper = null;
        String curWallpaper = SettingsDbUtil.getWallpaperType(mContext);
        boolean fullScreen = SpaceUtils.isFoldScreenFullscreen(mContext);
        if (curWallpaper.equals("type_default_0")) {
            return ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_parallel_launcher_background_small,
                    mContext.getTheme());
        }
        boolean isDarkMode = SettingsDbUtil.isDarkModeOn(mContext);
        synchronized (lock) {
            if (fullScreen) {
                // The dark variant is tried first in dark mode; if it is not cached, the light
                // variant of the same layout is used.
                if (isDarkMode) {
                    cacheWallpaper = (BitmapDrawable) drawables.get("pspace_full_dark_wallpaper_0.jpg");
                }
                if (cacheWallpaper == null) {
                    cacheWallpaper = (BitmapDrawable) drawables.get("pspace_full_wallpaper_0.jpg");
                }
            } else {
                if (isDarkMode) {
                    cacheWallpaper = (BitmapDrawable) drawables.get("pspace_main_dark_wallpaper_0.jpg");
                }
                if (cacheWallpaper == null) {
                    cacheWallpaper = (BitmapDrawable) drawables.get("pspace_main_wallpaper_0.jpg");
                }
            }
        }
        // Reached when nothing is cached for the chosen layout.
        if (cacheWallpaper == null) {
            LogUtils.info("LauncherDataModel", "getCurrentWallpaper cache background is null.");
            return ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_parallel_launcher_background_small,
                    mContext.getTheme());
        }
        // wallpaper cropping
        if (Constants.IS_TABLET) {
            Bitmap bitmap = cacheWallpaper.getBitmap();
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            Configuration config = mContext.getResources().getConfiguration();
            int screenWidth = SpaceUtils.dpToPx(mContext, config.screenWidthDp);
            int screenHeight = SpaceUtils.dpToPx(mContext, config.screenHeightDp);
            int cropedWidth = bitmapWidth;
            int cropedHeight = bitmapHeight;
            int x = 0;
            int y = 0;
            // Tablet: centre-crop to the screen's aspect ratio. Bitmap 2000x1000 with screen
            // 1600x1000 gives 1600*1000/1000 = 1600 < 2000, so width 1600 and x 200. Bitmap
            // 1000x2000 with the same screen gives height 1000*1000/1600 = 625 and y 687, after
            // integer division.
            if (screenWidth * bitmapHeight / screenHeight < bitmapWidth) {
                cropedWidth = screenWidth * bitmapHeight / screenHeight;
                x = (bitmapWidth - cropedWidth) / 2;
            } else if (screenHeight * cropedWidth / screenWidth < bitmapHeight) {
                cropedHeight = screenHeight * cropedWidth / screenWidth;
                y = (bitmapHeight - cropedHeight) / 2;
            }
            // The cropped copy is not stored back in the cache, so each call crops again from the
            // cached bitmap.
            bitmap = Bitmap.createBitmap(bitmap, x, y, cropedWidth, cropedHeight, null, false);
            cacheWallpaper = new BitmapDrawable(GlobalContext.getThemedAppContext().getResources(), bitmap);
        } else if (SpaceUtils.isInMultiWindowMode(mContext)
                || ActivityManagerEx.getActivityWindowMode(mContext) == 102) {
            Bitmap bitmap = cacheWallpaper.getBitmap();
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            Configuration config = mContext.getResources().getConfiguration();
            int screenWidth = SpaceUtils.dpToPx(mContext, config.screenWidthDp);
            int screenHeight = SpaceUtils.dpToPx(mContext, config.screenHeightDp);
            int cropedWidth = bitmapWidth;
            int cropedHeight = bitmapHeight;
            int x = 0;
            int y = 0;

            if (screenWidth < bitmapWidth) {
                cropedWidth = screenWidth;
                x = (bitmapWidth - cropedWidth) / 2;
            }
            if (screenHeight < bitmapHeight) {
                cropedHeight = screenHeight;
                y = (bitmapHeight - cropedHeight) / 2;
            }
            bitmap = Bitmap.createBitmap(bitmap, x, y, cropedWidth, cropedHeight, null, false);
            cacheWallpaper = new BitmapDrawable(GlobalContext.getThemedAppContext().getResources(), bitmap);
        }
        // With no crop applied, the cached drawable instance itself is returned and shared by all
        // callers.
        return cacheWallpaper;
    }
}
