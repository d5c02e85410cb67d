/*
 * Builds bitmap thumbnails from local files with the platform ThumbnailUtils.
 * getThumbnailBpFromSrcFile first asks the shared BitmapLruCacheForLocal for the large variant of
 * a path. It decodes from disk only for categories 0, 5, 100 and 105, and only when the cached
 * bitmap is missing or recycled. That decode is bounded to 512x384, corrected for JPEG
 * orientation, then cropped to 128x128. Video thumbnails use the same 512x384 bound without the
 * crop.
 */
package com.hihonor.parallelspace.filemanager.ui.logic;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.CancellationSignal;
import android.text.TextUtils;
import android.util.Size;

import com.hihonor.parallelspace.common.util.GraphicUtil;
import parallel.LogUtils;
import com.hihonor.parallelspace.filemanager.ui.imageloader.BitmapLruCacheForLocal;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * 获取缩略图工具类
 *
 */
public final class ThumbnailUtil {

    /**
     * 返回大缩略图
     */
    public static final boolean IS_BIG = true;

    private static final String TAG = "ThumbnailUtil";

    // 小缩略图的宽带
    private static final int DEFAULT_MINI_KIND_WIDTH = 512;

    // 小缩略图的高度
    private static final int DEFAULT_MINI_KIND_HEIGHT = 384;

    // 缩略图最大的宽度/高度:0-128
    private static final int MAX_BITMAP_SIZE = 128;

    private ThumbnailUtil() {

    }

    /**
     * 获取视频缩略图
     *
     * @param videoPath the videoPath
     * @return the Bitmap
     */
    public static Bitmap createVideoThumbnail(String videoPath) {
        // A missing path or a directory returns null. An IOException is logged, and null is
        // returned.
        File videoFile = new File(videoPath);
        Bitmap bitmap = null;
        if (videoFile.exists() && videoFile.isFile()) {
            try {
                // The signal is never cancelled here, so the call runs until the decode finishes
                // or fails.
                CancellationSignal signal = new CancellationSignal();
                Size size = new Size(DEFAULT_MINI_KIND_WIDTH, DEFAULT_MINI_KIND_HEIGHT);
                bitmap = ThumbnailUtils.createVideoThumbnail(videoFile, size, signal);
            } catch (IOException exception) {
                LogUtils.error(TAG, "run: IOException occurred.");
            }
        }
        return bitmap;
    }

    private static Bitmap getImageThumbnail(String filePath) {
        File file = new File(filePath);
        Bitmap bitmap = null;
        if (file.exists() && file.isFile()) {
            try {
                CancellationSignal signal = new CancellationSignal();
                Size size = new Size(DEFAULT_MINI_KIND_WIDTH, DEFAULT_MINI_KIND_HEIGHT);
                bitmap = ThumbnailUtils.createImageThumbnail(file, size, signal);
            } catch (IOException exception) {
                LogUtils.error(TAG, "run: IOException occurred.");
            }
            // The lower-case check uses Locale.ROOT, so "PHOTO.JPG" and "a.Jpeg" both get their
            // orientation corrected.
            if (bitmap != null && (filePath.toLowerCase(Locale.ROOT).endsWith(".jpg")
                    || filePath.toLowerCase(Locale.ROOT).endsWith(".jpeg"))) {
                bitmap = GraphicUtil.rotateBitmapForJpg(bitmap, filePath);
            }
            if (isBitmapOk(bitmap)) {
                // Center-crops and scales to 128x128; a 512x384 decode keeps its middle 384x384
                // region. OPTIONS_RECYCLE_INPUT recycles the larger input bitmap, so only the
                // returned bitmap remains usable.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, MAX_BITMAP_SIZE,
                        MAX_BITMAP_SIZE, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
        }
        return bitmap;
    }

    /**
     * 通过文件路径获取缩略图
     *
     * @param category 类型
     * @param filePath 文件路径
     * @return 图片bitmap
     */
    public static Bitmap getThumbnailBpFromSrcFile(int category, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.error(TAG, "getThumbnailBpFromSrcFile: Path is illegal.");
            return null;
        }
        BitmapLruCacheForLocal lru = BitmapLruCacheForLocal.getInstance();
        Bitmap thumb = lru.getBitmap(filePath, IS_BIG);
        // For categories outside the image set, the cached value is returned as is, which may be
        // null.
        if (!isBitmapOk(thumb) && (category == 0 || category == 5
                || category == 100 || category == 105)) {
            thumb = getImageThumbnail(filePath);
        }

        return thumb;
    }

    private static boolean isBitmapOk(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }
}
