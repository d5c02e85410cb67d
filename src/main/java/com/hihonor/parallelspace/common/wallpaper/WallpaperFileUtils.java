/*
 * Reads, writes and checks the parallel space's wallpaper JPEG files. A wallpaper is decoded from
 * a ParcelFileDescriptor into a Bitmap and may be overlaid with a theme color by addMaskForBitmap.
 * saveBitmapToFile stores it by writing a temp file, renaming it and recording the file's hash in
 * shared preferences, and checkFileHash later compares the file's current hash with that record.
 * getWallpaperFileItem opens a read-only descriptor per file, and those descriptors stay open
 * until clearWallpaperList or closeParcelFileDescriptor closes them. Save and decode failures come
 * back as RESULT_ codes or a null return.
 */
package com.hihonor.parallelspace.common.wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.text.TextUtils;

import com.hihonor.android.os.FileUtilsEx;
import com.hihonor.parallelspace.R;
import parallel.FileHelper;
import parallel.GlobalContext;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.SharedPreferenceUtil;
import com.hihonor.parallelspace.filemanager.bean.FileItem;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 壁纸的util
 */
public class WallpaperFileUtils {
    private static final String TAG = "WallpaperFileUtils";

    /**
     * 双空间的壁纸名称
     */
    public static final String PARALLEL_SPACE_FULL_WALLPAPER_FILE_NAME = "pspace_full_wallpaper_0.jpg";

    /**
     * 相册壁纸路径
     */
    public static final String GALLERY_WALLPAPER_PATH = "/data/themes/";

    /**
     * Dark variant of the main wallpaper name; together with the main name and the two full names
     * it makes up CURRENT_WALLPAPER_LIST.
     */
    public static final String PARALLEL_SPACE_DARK_MAIN_WALLPAPER_FILE_NAME = "pspace_main_dark_wallpaper_0.jpg";

    public static final String PARALLEL_SPACE_MAIN_WALLPAPER_FILE_NAME = "pspace_main_wallpaper_0.jpg";

    public static final String PARALLEL_SPACE_DARK_FULL_WALLPAPER_FILE_NAME = "pspace_full_dark_wallpaper_0.jpg";

    /**
     * 操作成功
     */
    public static final int RESULT_OK = 0;

    /**
     * 参数错误
     */
    public static final int RESULT_PARAMETERS_WRONG = 1;

    /**
     * 文件没有找到
     */
    public static final int RESULT_FILE_NOT_FOUND = 2;

    /**
     * 操作失败
     */
    public static final int RESULT_IO_EXCEPTION = 3;

    /**
     * bitmap为空
     */
    public static final int RESULT_BITMAP_IS_NULL = 4;

    public static final int RESULT_WAIL_EXCEPTION = 5;

    /**
     * 空间不足
     */
    public static final int RESULT_STORAGE_IS_NOT_ENOUGH = 6;

    private static final int BUFFER_BYTE = 1024;

    /**
     * 当前壁纸文件名列表
     */
    public static final String[] CURRENT_WALLPAPER_LIST = new String[] {
            PARALLEL_SPACE_FULL_WALLPAPER_FILE_NAME,
            PARALLEL_SPACE_DARK_FULL_WALLPAPER_FILE_NAME,
            PARALLEL_SPACE_MAIN_WALLPAPER_FILE_NAME,
            PARALLEL_SPACE_DARK_MAIN_WALLPAPER_FILE_NAME
    };

    /**
     * 获取壁纸的bitmap
     *
     * @param srcParcelFileDescriptor 壁纸fd
     * @return bitmap bitmap
     */
    public static Bitmap getWallpaperBitmap(ParcelFileDescriptor srcParcelFileDescriptor) {
        // A null descriptor, or one without an underlying FileDescriptor, yields null without any
        // decode attempt.
        if (null == srcParcelFileDescriptor) {
            LogUtils.warn(TAG, "getWallpaperBitmap srcParcelFileDescriptor is null");
            return null;
        }
        FileDescriptor fileDescriptor = srcParcelFileDescriptor.getFileDescriptor();

        if (null == fileDescriptor) {
            LogUtils.warn(TAG, "getWallpaperBitmap fileDescriptor is null.");
            return null;
        }
        Bitmap srcBitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass sets inJustDecodeBounds, so BitmapFactory fills only the size fields
            // of opts and returns null; the second pass asks for pixels at full resolution because
            // inSampleSize is 1.
            opts.inJustDecodeBounds = true;
            srcBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, opts);
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = 1;
            srcBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, opts);
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "decodeFile: IllegalArgumentException.");
        } catch (SecurityException e) {
            LogUtils.error(TAG, "decodeFile: SecurityException.");
        }
        // Null when decoding failed or threw one of the two caught exceptions.
        return srcBitmap;
    }

    /**
     * Rethrows any Throwable without wrapping it: the cast to T is erased at runtime, and because
     * T is inferred as an unchecked type at the call site, checked exceptions pass through without
     * a throws clause. The RuntimeException return type only lets callers write throw
     * rethrowUnchecked(...); the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * 将Bitmap保存到指定文件
     *
     * @param fileDir 指定文件目录
     * @param fileName 指定文件名
     * @param bitmap bitmap
     * @return 结果
     */
    public static int saveBitmapToFile(String fileDir, String fileName, Bitmap bitmap) {
        // Returns RESULT_PARAMETERS_WRONG for bad arguments. It returns RESULT_FILE_NOT_FOUND when
        // fileDir is not a directory or the temp file cannot be opened, RESULT_IO_EXCEPTION when
        // compress fails or another Exception is caught, and RESULT_OK after the rename, hash
        // record and permission change. The outer catch passes anything escaping this block, such
        // as an Error, to rethrowUnchecked unchanged.
        try {
            // This rejects an empty dir, an empty name or a null bitmap.
            if (TextUtils.isEmpty(fileDir) || TextUtils.isEmpty(fileName) || bitmap == null) {
                LogUtils.debug(TAG, "nothing to save");
                return WallpaperFileUtils.RESULT_PARAMETERS_WRONG;
            }
            File dir = new File(fileDir);
            // isDirectory is false both for a missing path and for a regular file, so either case
            // gives RESULT_FILE_NOT_FOUND; no directory is created here.
            if (!dir.isDirectory()) {
                return WallpaperFileUtils.RESULT_FILE_NOT_FOUND;
            }
            FileOutputStream outStream = null;
            try {
                // save to temp file first
                String tempName = fileName + ".temp";
                // The JPEG is written under name + ".temp" and renamed afterwards, so the final
                // name is only touched once compress has succeeded.
                File tempFile = new File(dir, tempName);
                outStream = new FileOutputStream(tempFile);
                // Quality 100 is the highest value compress accepts. On a false return the method
                // stops before the rename, so the final name is not touched.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream)) {
                    LogUtils.error(TAG, "saveBitmapToFile failed, compress error.");
                    return WallpaperFileUtils.RESULT_IO_EXCEPTION;
                }
                // save to destination file
                File file = new File(dir, fileName);
                com.hihonor.parallelspace.common.util.FileUtil.renameFile(tempFile, file);

                // The hash is taken from the file at the final path, so a later checkFileHash on
                // this path compares against the content written here.
                saveWallpaperHashCode(file.getPath());
                // Grants read, write and execute to owner and group and read to others, with the
                // app's own uid as owner.
                FileUtilsEx.setPermissions(file.getPath(),
                        FileUtilsEx.getSIRWXU() | FileUtilsEx.getSIRWXG() | FileUtilsEx.getSIROTH(),
                        android.os.Process.myUid(), 1023);
                return WallpaperFileUtils.RESULT_OK;
            } catch (FileNotFoundException e) {
                LogUtils.error(TAG, "saveBitmapToFile failed, invalid file.");
                return WallpaperFileUtils.RESULT_FILE_NOT_FOUND;
            } catch (Exception e) {
                LogUtils.error(TAG, "saveBitmapToFile failed.");
            } finally {
                // Runs on every exit from the inner try, including the compress-failure return;
                // outStream is still null here if the FileOutputStream constructor threw.
                com.hihonor.parallelspace.common.util.FileUtil.closeSilently(outStream);
            }
            return WallpaperFileUtils.RESULT_IO_EXCEPTION;
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * 添加蒙层
     *
     * @param originalBitmap 原图
     * @return bitmap bitmap
     */
    public static Bitmap addMaskForBitmap(Bitmap originalBitmap) {
        // Null input is returned as is. Otherwise the result is a mutable ARGB_8888 copy, so the
        // caller's bitmap is not drawn on.
        if (null == originalBitmap) {
            return originalBitmap;
        }

        Bitmap bitmapMask = null;
        try {
            originalBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            // The mask is a bitmap of the same size, filled entirely with the themed
            // custom_background_for_map color.
            bitmapMask = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            int black = GlobalContext.getThemedAppContext().getColor(R.color.custom_background_for_map);
            bitmapMask.eraseColor(black);
            Canvas canvas = new Canvas(originalBitmap);
            Rect src = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
            Rect des = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
            // With a null Paint the mask is drawn with default source-over blending across the
            // whole copy, so the color's alpha decides how much of the image shows through; src
            // and des are equal, so nothing is scaled.
            canvas.drawBitmap(bitmapMask, src, des , null);
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "decodeFile: IllegalArgumentException.");
        } catch (SecurityException e) {
            LogUtils.error(TAG, "decodeFile: SecurityException.");
        }
        // After a caught exception this is the unmasked copy, or the original bitmap if the copy
        // itself threw.
        return originalBitmap;
    }

    /**
     * 构建ＦileItem
     *
     * @param baseDir 文件目录
     * @param fileName 文件名
     * @return FileItem
     */
    public static FileItem getWallpaperFileItem(String baseDir, String fileName) {
        // Returns null for empty arguments, for a missing, non-regular or unreadable file, or when
        // open fails. Otherwise it returns a FileItem whose descriptor is open read-only and stays
        // open until it is closed through clearWallpaperList or closeParcelFileDescriptor.
        if (TextUtils.isEmpty(baseDir) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        try {
            File srcFile = new File(baseDir, fileName);
            // Each check logs its own message before open is tried; open can still throw
            // FileNotFoundException, which is logged below and gives null.
            if (!srcFile.exists()) {
                LogUtils.warn(TAG, "addWallpaperToList file don't exist." + fileName);
                return null;
            } else if (!srcFile.isFile()) {
                LogUtils.warn(TAG, "addWallpaperToList file is not file.");
                return null;
            } else if (!srcFile.canRead()) {
                LogUtils.warn(TAG, "addWallpaperToList file couldn't be read.");
                return null;
            }
            ParcelFileDescriptor srcParcelFileDescriptor = ParcelFileDescriptor.open(srcFile, ParcelFileDescriptor.MODE_READ_ONLY);
            if (null == srcParcelFileDescriptor) {
                return null;
            }
            FileItem.Builder builder = new FileItem.Builder();
            builder.name = fileName;
            builder.path = srcFile.getPath();
            builder.descriptor = srcParcelFileDescriptor;
            return new FileItem(builder);
        } catch (FileNotFoundException e) {
            LogUtils.info(TAG, "getWallpaperFdFile : FileNotFoundException happened.");
        }
        return null;
    }

    /**
     *  清理fd和壁纸列表
     *
     * @param wallpaperList wallpaperList
     */
    public static void clearWallpaperList(List<FileItem> wallpaperList) {
        // Nothing happens for a null or empty list. Null entries are skipped, and every other
        // entry's descriptor is closed before the list is emptied.
        if (wallpaperList != null && wallpaperList.size() > 0) {
            for (FileItem currentWallpaperFileItem : wallpaperList) {
                if (null != currentWallpaperFileItem) {
                    ParcelFileDescriptor parcelFileDescriptor = currentWallpaperFileItem.descriptor;
                    closeParcelFileDescriptor(parcelFileDescriptor);
                }
            }
            wallpaperList.clear();
        }
    }

    /**
     * 关闭parcelFileDescriptor
     *
     * @param parcelFileDescriptor parcelFileDescriptor
     */
    public static void closeParcelFileDescriptor(ParcelFileDescriptor parcelFileDescriptor) {
        // A close failure is only logged, so one bad descriptor does not stop clearWallpaperList
        // from closing the rest.
        if (parcelFileDescriptor != null) {
            try {
                parcelFileDescriptor.close();
            } catch (IOException e) {
                LogUtils.warn(TAG, "closeParcelFileDescriptor : IOException happened.");
            }
        }
    }

    /**
     * Computes the file's hash with FileHelper, stores it in shared preferences together with the
     * path, and returns the hash so callers can log it.
     */
    public static String saveWallpaperHashCode(String path) {
        String newHashCode = FileHelper.getFileHash(path);
        SharedPreferenceUtil.saveWallpaperHash(GlobalContext.getThemedAppContext(), newHashCode, path);
        return newHashCode;
    }

    /**
     * 检查hash值
     *
     * @param filePath 文件路径
     * @return boolean true:hash值相同,false:hash值不同
     */
    public static boolean checkFileHash(String filePath) {
        // When no hash has been stored for the path, the current hash is stored and the method
        // returns true, so the first check for a path always passes and later calls compare
        // against that value.
        boolean isHashEqual = true;
        String savedHashCode = SharedPreferenceUtil.getWallpaperHash(GlobalContext.getThemedAppContext(), filePath);
        if (savedHashCode == null) {
            LogUtils.info(TAG, "checkFileHash hash is " + saveWallpaperHashCode(filePath));
            return true;
        }
        String newHashCode = FileHelper.getFileHash(filePath);
        LogUtils.info(TAG, "checkFileHash path is " + filePath + "; saved hash : " + savedHashCode + "; new hash " + newHashCode);
        // equals is called on the stored value, so a null fresh hash gives false rather than an
        // exception.
        if (!savedHashCode.equals(newHashCode)) {
            isHashEqual = false;
        }
        return isHashEqual;
    }

    /**
     * Free bytes available to the app at path, computed as available blocks times block size; any
     * exception, such as a path StatFs cannot read, yields 0.
     */
    public static long getAvailableSpace(String path) {
        long blockSize = 0;
        long availableBlocks = 0;
        try {
            StatFs stat = new StatFs(path);
            availableBlocks = stat.getAvailableBlocks();
            int byteOfBlock = stat.getBlockSize();
            // availableBlocks is a long, so the product is computed in 64 bits: 1,000,000 blocks
            // of 4096 bytes give 4,096,000,000, which is beyond int range.
            blockSize = availableBlocks * byteOfBlock;
        } catch (Exception e) {
            LogUtils.error(TAG, "Fail to access external storage.");
        }
        return blockSize;
    }

    /**
     * 检查剩余空间和需要的空间
     *
     * @param path path
     * @param judgeSize judgeSize
     * @return boolean true:path剩余空间大于judgeSize,false:path剩余空间不大于judgeSize
     */
    public static boolean checkDiskSpace(String path, long judgeSize) {
        // A null path counts as not enough space.
        if (path == null) {
            return false;
        }
        LogUtils.info(TAG, "checkDiskSpace available " + getAvailableSpace(path) + "; needSize " + judgeSize);
        // The comparison is strict: with 4096 bytes free and judgeSize 4096 the result is false.
        // Space is queried again here, separately from the value logged above.
        return getAvailableSpace(path) > judgeSize;
    }
}
