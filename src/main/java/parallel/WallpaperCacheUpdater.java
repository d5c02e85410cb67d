/*
 * Rebuilds the shared wallpaper cache from local files. It collects verified file items and falls
 * back to the default wallpaper type when none are found. It then decodes each item into drawables
 * and bitmaps under the cache lock and notifies a softly held callback.
 */
package parallel;

import com.hihonor.parallelspace.common.wallpaper.WallpaperFileUtils;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.hihonor.parallelspace.filemanager.bean.FileItem;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public final class WallpaperCacheUpdater implements Runnable {
    public final WallpaperCache wallpaperCache;

    public WallpaperCacheUpdater(WallpaperCache wallpaperCache) {
        this.wallpaperCache = wallpaperCache;
    }

    @Override
    public final void run() {
        ArrayList arrayList = new ArrayList();
        // Fold screens add the full-screen light and dark files before the main pair, so up to
        // four items are collected.
        if (SpaceUtils.isFoldScreen()) {
            WallpaperCache.addVerifiedFile(this.wallpaperCache, "pspace_full_wallpaper_0.jpg", arrayList);
            WallpaperCache.addVerifiedFile(this.wallpaperCache, "pspace_full_dark_wallpaper_0.jpg", arrayList);
        }
        WallpaperCache.addVerifiedFile(this.wallpaperCache, "pspace_main_wallpaper_0.jpg", arrayList);
        WallpaperCache.addVerifiedFile(this.wallpaperCache, "pspace_main_dark_wallpaper_0.jpg", arrayList);
        LogUtils.info("LauncherDataModel", "updateWallpaperCacheFromLocal : " + arrayList);
        if (arrayList.isEmpty()) {
            LogUtils.warn("LauncherDataModel", "Lost wallpaper file, to reset default picture.");
            // Resetting the type does not stop the run; the empty list then clears the drawables
            // below and skips the callback.
            SettingsDbUtil.setWallpaperType(GlobalContext.getThemedAppContext(), "type_default_0");
        }
        WallpaperCache cache = this.wallpaperCache;
        // The listener is only notified when every wallpaper file was cached
        updateCache:
        {
            synchronized (cache.lock) {
                if (arrayList.size() <= 0) {
                    LogUtils.info("LauncherDataModel", "updateWallpaperCache fileItem is null");
                    cache.drawables.clear();
                    break updateCache;
                }
                // Only drawables is cleared; bitmaps entries are replaced per file name
                // and others stay.
                cache.drawables.clear();
                for (FileItem item : (ArrayList<FileItem>) arrayList) {
                    String fileName = item.name;
                    // An unnamed item aborts the loop, keeping entries already put, and the
                    // callback is skipped.
                    if (TextUtils.isEmpty(fileName)) {
                        LogUtils.info("LauncherDataModel", "updateWallpaperCache fileName is null");
                        break updateCache;
                    }
                    Bitmap bitmap = WallpaperFileUtils.getWallpaperBitmap(item.descriptor);
                    // A null or recycled bitmap also aborts; each good bitmap goes into both maps
                    // under the same file name, wrapped for drawables with the themed app
                    // context's resources.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        BitmapDrawable drawable = new BitmapDrawable(GlobalContext.getThemedAppContext().getResources(), bitmap);
                        cache.drawables.put(fileName, drawable);
                        cache.bitmaps.put(fileName, bitmap);
                        continue;
                    }
                    break updateCache;
                }
            }
            // The callback runs outside the lock; a cleared soft reference or an absent callback
            // means no one is notified.
            SoftReference<ActionCallback> callbacksRef = cache.callbacksRef;
            ActionCallback callback = callbacksRef != null ? callbacksRef.get() : null;
            if (callback != null) {
                callback.execute();
            }
        }
        // Reached on every path, including the early breaks, so the collected items always go to
        // clearWallpaperList.
        WallpaperFileUtils.clearWallpaperList(arrayList);
    }
}
