/*
 * Helpers for wallpaper files kept as open ParcelFileDescriptors: createFileItem opens a readable
 * file into a FileItem, decodeWallpaper turns a descriptor into a Bitmap, and closeAll closes and
 * empties a list of such items. The caller owns each descriptor from createFileItem until closeAll
 * releases it. getAvailableSpace and cacheWallpaperPath are separate helpers, one for free storage
 * and one for recording a file hash in shared preferences.
 */
package parallel;

import com.hihonor.parallelspace.common.util.SharedPreferenceUtil;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.text.TextUtils;

import com.hihonor.parallelspace.filemanager.bean.FileItem;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public final class WallpaperFileUtils {
    /**
     * Four fixed names: full and main wallpapers, each in a plain and a dark variant.
     */
    public static final String[] WALLPAPER_FILE_NAMES = new String[]{"pspace_full_wallpaper_0.jpg", "pspace_full_dark_wallpaper_0.jpg", "pspace_main_wallpaper_0.jpg", "pspace_main_dark_wallpaper_0.jpg"};

    /**
     * Null entries are skipped, and a failed close is logged without stopping the loop. The list
     * is cleared afterwards so its items, which now hold closed descriptors, can't be reused.
     * Every non-null entry must be a FileItem or the cast throws.
     */
    public static void closeAll(ArrayList list) {
        if(list == null || list.size() <= 0) {
            return;
        }
        for(Object object: list) {
            if(object != null) {
                ParcelFileDescriptor descriptor = ((FileItem)object).descriptor;
                if(descriptor != null) {
                    try {
                        descriptor.close();
                    }
                    catch(IOException e) {
                        LogUtils.warn("WallpaperFileUtils", "closeParcelFileDescriptor : IOException happened.");
                    }
                }
            }
        }
        list.clear();
    }

    public static long getAvailableSpace(String path) {
        try {
            StatFs statFs = new StatFs(path);
            // Casting to long before the multiply avoids int overflow: 4096-byte blocks times
            // 1,000,000 free blocks is 4,096,000,000, past the int limit. Any failure, such as a
            // bad path, yields 0.
            return ((long)statFs.getBlockSize()) * statFs.getAvailableBlocks();
        }
        catch(Exception e) {
            LogUtils.error("WallpaperFileUtils", "Fail to access external storage.");
            return 0L;
        }
    }

    public static Bitmap decodeWallpaper(ParcelFileDescriptor descriptor) {
        Bitmap bitmap = null;
        if(descriptor == null) {
            LogUtils.warn("WallpaperFileUtils", "getWallpaperBitmap srcParcelFileDescriptor is null");
            return null;
        }
        FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
        if(fileDescriptor == null) {
            LogUtils.warn("WallpaperFileUtils", "getWallpaperBitmap fileDescriptor is null.");
            return null;
        }
        // The first pass only reads the image size into options. The second pass decodes pixels
        // with inSampleSize 1, meaning full resolution. Null is returned for a null descriptor, a
        // caught exception or a failed decode.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        }
        catch(IllegalArgumentException e) {
            LogUtils.error("WallpaperFileUtils", "decodeFile: IllegalArgumentException.");
        }
        catch(SecurityException e) {
            LogUtils.error("WallpaperFileUtils", "decodeFile: SecurityException.");
        }
        return bitmap;
    }

    public static FileItem createFileItem(String directory, String name) {
        // Returns null when either argument is empty, when the file is missing, not a regular file
        // or unreadable, or when opening it fails. Otherwise the returned item owns the open
        // descriptor.
        if(!(TextUtils.isEmpty(directory) || TextUtils.isEmpty(name))) {
            try {
                File file = new File(directory, name);
                if(!file.exists()) {
                    LogUtils.warn("WallpaperFileUtils", "addWallpaperToList file don't exist." + name);
                    return null;
                }
                if(!file.isFile()) {
                    LogUtils.warn("WallpaperFileUtils", "addWallpaperToList file is not file.");
                    return null;
                }
                if(!file.canRead()) {
                    LogUtils.warn("WallpaperFileUtils", "addWallpaperToList file couldn\'t be read.");
                    return null;
                }
                ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, 0x10000000);
                if(descriptor == null) {
                    return null;
                }
                FileItem.Builder builder = new FileItem.Builder();
                builder.name = name;
                builder.path = file.getPath();
                builder.descriptor = descriptor;
                return new FileItem(builder);
            }
            catch(FileNotFoundException e) {
                LogUtils.info("WallpaperFileUtils", "getWallpaperFdFile : FileNotFoundException happened.");
            }
        }
        return null;
    }

    public static String cacheWallpaperPath(String path) {
        String hash = FileHelper.getFileHash(path);
        Context context = GlobalContext.getThemedAppContext();
        String patchVersion = SharedPreferenceUtil.PATCH_VERSION;
        // The path-to-hash entry is written only when a context exists and both hash and path are
        // non-empty, and apply saves it asynchronously. The hash is returned either way.
        if(context != null && !TextUtils.isEmpty(hash)) {
            if(!TextUtils.isEmpty(path)) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("ParallelSpaceLauncher", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(path, hash);
                editor.apply();
            }
        }
        return hash;
    }
}
