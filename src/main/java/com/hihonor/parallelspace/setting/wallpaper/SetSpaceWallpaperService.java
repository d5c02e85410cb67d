/*
 * Runs a bound service whose binder takes a list of picked image files and stores each one as a
 * JPEG in the app's files directory, replacing the previous wallpapers. updateWallpaper decodes
 * every item and checks free space first. It then deletes the old wallpapers and clears the shared
 * WallpaperCache. Next it writes each bitmap through saveWallpaperToLocal and refills the cache
 * through updateSingleWallpaperCache, touching the cache maps only while holding cache.lock. Only
 * when every item was stored does it run the cache callback and record the wallpaper type.
 */
package com.hihonor.parallelspace.setting.wallpaper;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.hihonor.android.os.FileUtilsEx;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.filemanager.bean.FileItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import parallel.ActionCallback;
import parallel.CommonUtils;
import parallel.FileUtils;
import parallel.GlobalContext;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import parallel.WallpaperCache;
import com.hihonor.parallelspace.common.wallpaper.WallpaperFileUtils;
import parallel.WallpaperHelper;

/**
 * Update Wallpaper Service
 *
 */
public class SetSpaceWallpaperService extends Service {

    public final class WallpaperManagerStub extends ISetSpaceWallpaperManager.Stub {
        private WallpaperManagerStub() {
            // Registers this stub as the local implementation for that descriptor, so a caller in
            // the same process gets this object from queryLocalInterface instead of a proxy.
            attachInterface(this, "com.hihonor.parallelspace.setting.wallpaper.ISetSpaceWallpaperManager");
        }

        @Override
        public int updateWallpaper(String wallpaperType, ArrayList items) {
            LogUtils.info("UpdateWallpaperService",
                "updateWallpaper : " + items);
            if (items == null || items.size() <= 0) {
                return 1;
            }

            // Bitmaps are keyed by file name, so items sharing a name keep only the last bitmap,
            // and both are then saved from it.
            ConcurrentHashMap<String, Bitmap> bitmaps =
                new ConcurrentHashMap<String, Bitmap>(64);

            int needSize = 0;
            for (Object object: items) {
                FileItem item = (FileItem) object;
                Bitmap bitmap = WallpaperFileUtils.getWallpaperBitmap(item.descriptor);
                // If a step in the try block throws, copiedBitmap keeps what it last held, either
                // the decoded bitmap or its copy, and that bitmap is still saved. A failed decode
                // leaves it null and the item out of the map.
                Bitmap copiedBitmap = bitmap;

                if (null != bitmap) {
                    try {
                        copiedBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                        final Bitmap backgroundBitmap = Bitmap.createBitmap(copiedBitmap.getWidth(),
                            copiedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        backgroundBitmap.eraseColor(GlobalContext.getThemedAppContext().getColor(
                            R.color.custom_background_for_map));
                        final Canvas backgroundCanvas = new Canvas(copiedBitmap);
                        final Rect rect = new Rect(0, 0, copiedBitmap.getWidth(), copiedBitmap.getHeight());
                        final Rect rect2 = new Rect(0, 0, copiedBitmap.getWidth(), copiedBitmap.getHeight());
                        backgroundCanvas.drawBitmap(backgroundBitmap, rect, rect, null);
                    } catch (IllegalArgumentException e) {
                        LogUtils.error("WallpaperFileUtils", "decodeFile: IllegalArgumentException.");
                    } catch (SecurityException e) {
                        LogUtils.error("WallpaperFileUtils", "decodeFile: SecurityException.");
                    }
                }

                final String fileName = item.getName();
                if (null != copiedBitmap) {
                    // getByteCount is the in-memory size, not the size of the JPEG written later:
                    // a 1080 x 2340 ARGB_8888 bitmap counts 1080 * 2340 * 4 = 10,108,800 bytes.
                    needSize += copiedBitmap.getByteCount();
                    // ConcurrentHashMap rejects null values; a missing entry is read back as null
                    bitmaps.put(fileName, copiedBitmap);
                }
            }

            // check disk space
            String destDir = Environment.getDataDirectory().getPath();
            if (null == destDir) {
                return 6;
            }
            LogUtils.info("WallpaperFileUtils", "checkDiskSpace available " + WallpaperFileUtils.getAvailableSpace(destDir) + "; needSize " + needSize);
            // Free space must be strictly greater than needSize, so two such bitmaps need at least
            // 20,217,601 bytes. Nothing has been deleted yet, so a 6 leaves the old wallpapers in
            // place.
            if (WallpaperFileUtils.getAvailableSpace(destDir) <= needSize) {
                return 6;
            }

            // From here on the old wallpapers and cached entries are gone, and a later save
            // failure does not bring them back.
            WallpaperHelper.deleteWallpapers(GlobalContext.getThemedAppContext());
            // remove cache
            WallpaperCache cache = WallpaperCache.getInstance();
            synchronized (cache.lock) {
                cache.drawables.clear();
                cache.bitmaps.clear();
            }
            // bitmap store to file
            int result = 0;
            // An item whose name has no bitmap in the map gets null, which saveWallpaperToLocal
            // answers with 1 and the cache update skips.
            for (Object object : items) {
                FileItem item = (FileItem) object;
                Bitmap bitmap = bitmaps.get(item.getName());
                result += saveWallpaperToLocal(item.getName(), bitmap);
                updateSingleWallpaperCache(item.getName(), bitmap);
            }

            // The callback and the settings write happen only after a full success, so on partial
            // failure the stored wallpaper type stays as it was. Both callbacksRef and the value
            // its get() returns are null-checked.
            if (result == 0) {
                WallpaperCache wallpaperCache = WallpaperCache.getInstance();
                ActionCallback callback = wallpaperCache.callbacksRef != null ? wallpaperCache.callbacksRef.get() : null;
                if (callback != null) {
                    callback.execute();
                }
                SettingsDbUtil.setWallpaperType(GlobalContext.getThemedAppContext(), wallpaperType);
            }
            CommonUtils.logIndexed("saveWallpaperToLocal result : ", result, "UpdateWallpaperService");
            return result;
        }

        /**
         * Save wallpaper to local
         *
         * @return 0 on success, 1 if nothing to save, 2 for an invalid directory or file, 3 on other failures
         */
        private int saveWallpaperToLocal(String fileName, Bitmap bitmap) {
            String dirPath = getFilesDir().getPath();
            // Returns 1 when there is no directory path, no name or no bitmap.
            if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName) || bitmap == null) {
                LogUtils.debug("WallpaperFileUtils", "nothing to save");
                return 1;
            }

            File dir = new File(dirPath);
            if (!dir.isDirectory()) {
                return 2;
            }

            int result = 2;
            FileOutputStream stream = null;
            try {
                // The JPEG goes to a .temp sibling and is renamed onto the real name only after
                // compress succeeds, so a failed compress leaves any file at the target name
                // untouched.
                File tempFile = new File(dir, fileName + ".temp");
                File targetFile = new File(dir, fileName);
                // Both paths are resolved canonically, so a name such as "../x" that would land
                // outside the files directory gets 2 and nothing is written.
                if (!isInsideDir(dir, tempFile) || !isInsideDir(dir, targetFile)) {
                    LogUtils.error("WallpaperFileUtils", "saveBitmapToFile failed, invalid file name.");
                    return result;
                }
                stream = new FileOutputStream(tempFile);
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)) {
                    LogUtils.error("WallpaperFileUtils", "saveBitmapToFile failed, compress error.");
                    return 3;
                }
                FileUtils.renameFile(tempFile, targetFile);
                WallpaperFileUtils.saveWallpaperHashCode(targetFile.getPath());
                FileUtilsEx.setPermissions(targetFile.getPath(),
                        FileUtilsEx.getSIRWXU() | FileUtilsEx.getSIRWXG() | FileUtilsEx.getSIROTH(),
                        android.os.Process.myUid(), 1023);
                result = 0;
            } catch (FileNotFoundException e) {
                LogUtils.error("WallpaperFileUtils", "saveBitmapToFile failed, invalid file.");
            } catch (Exception e) {
                LogUtils.error("WallpaperFileUtils", "saveBitmapToFile failed.");
                result = 3;
            } finally {
                FileUtils.closeQuietly(stream);
            }
            return result;
        }

        private boolean isInsideDir(File dir, File file) throws IOException {
            // The trailing separator stops a sibling such as /data/files2 from passing as inside
            // /data/files, and it also makes the directory itself fail the check.
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        }

        private void updateSingleWallpaperCache(String fileName, Bitmap bitmap) {
            WallpaperCache cache = WallpaperCache.getInstance();
            if (TextUtils.isEmpty(fileName)) {
                LogUtils.warn("LauncherDataModel", "updateSingleWallpaperCache fileName is null.");
                return;
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                BitmapDrawable drawable = new BitmapDrawable(
                        GlobalContext.getThemedAppContext().getResources(), bitmap);
                synchronized (cache.lock) {
                    cache.drawables.put(fileName, drawable);
                    cache.bitmaps.put(fileName, bitmap);
                }
                return;
            }
            LogUtils.warn("LauncherDataModel", "updateSingleWallpaperCache bitmap is null.");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A null intent gets a plain Binder that implements no wallpaper interface; every other
        // bind gets a new stub.
        if (null == intent) {
            return new Binder();
        }

        return new WallpaperManagerStub();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
