/*
 * Produces a 128 by 128 thumbnail for a FileItem and reports it to a caller's Handler. It first
 * reads the shared local cache with the big flag. On a miss it decodes through Glide, from the
 * content Uri for main-user items and from the file path otherwise, then crops the result. A
 * bitmap is written to the cache and sent with the list position in arg1. A failed load sends a
 * null bitmap with a fallback icon resource id in arg2, and types 5 and 105 also carry a marker
 * Bundle.
 */
package com.hihonor.parallelspace.filemanager.ui.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.GlideApp;
import parallel.LogUtils;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.filemanager.mimetype.FileMimeTypeUtil;
import com.hihonor.parallelspace.filemanager.ui.imageloader.BitmapLruCacheForLocal;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * 文件缩略图加载器
 *
 */
public class BoxThumbnailThread implements Runnable {
    /**
     * Put in arg2 whenever a bitmap is sent, in place of a fallback resource id.
     */
    private static final int DEFAULT_RESOURCE_ID = -1;

    /**
     * Used as both the key and the value of the Bundle entry added for file types 5 and 105.
     */
    private static final String BUCKET_TAG = "IMAGE_BUCKET";

    private static final int DEFAULT_POSITION = -1;

    /**
     * 位置信息
     */
    private int mPosition = DEFAULT_POSITION;

    /**
     * Glide is asked for a 500 by 500 bitmap, which extractThumbnail then center-crops and scales
     * to 128 by 128.
     */
    private static final int BITMAP_WIDTH = 500;

    private static final int BITMAP_HEIGHT = 500;

    private static final int MAX_BITMAP_SIZE = 128;

    private static final String TAG = "BoxThumbnailThread";

    /**
     * URL地址
     */
    private String mUrl;

    /**
     * 文件类型
     */
    private int mFileType;

    private FileItem mBoxItem;

    /**
     * 接收加载结果消息的句柄
     */
    private Handler mHandler;

    /**
     * 上下文
     */
    private Context mContext;

    private void complete(Bitmap bmp) {
        complete(bmp, DEFAULT_RESOURCE_ID);
    }

    private void complete(Bitmap bmp, int resID) {
        Message completeMsg = Message.obtain();
        completeMsg.obj = bmp;
        completeMsg.arg1 = mPosition;
        completeMsg.arg2 = resID;
        mHandler.sendMessage(completeMsg);
    }

    /**
     * Sends only when bucketId equals BUCKET_TAG; any other value sends nothing.
     */
    private void complete(Bitmap bmp, String bucketId) {
        if (bucketId.equals(BUCKET_TAG)) {
            Message completeMsg = Message.obtain();
            completeMsg.obj = bmp;
            completeMsg.arg1 = mPosition;
            completeMsg.arg2 = DEFAULT_RESOURCE_ID;
            Bundle bundle = new Bundle();
            bundle.putString(BUCKET_TAG, BUCKET_TAG);
            completeMsg.setData(bundle);
            mHandler.sendMessage(completeMsg);
        }
    }

    /**
     * BoxThumbnailThread
     *
     * @param fileType 文件类型
     * @param position 位置
     * @param handler 接收加载结果消息的句柄
     * @param boxItem 文件项
     * @param context 上下文
     */
    public BoxThumbnailThread(int fileType, int position, Handler handler, FileItem boxItem, Context context) {
        // With a null boxItem, every field keeps its default, including mPosition at -1.
        if (boxItem != null) {
            this.mHandler = handler;
            this.mPosition = position;
            this.mUrl = boxItem.getFilePath();
            this.mFileType = fileType;
            this.mBoxItem = boxItem;
            this.mContext = context;
        }
    }

    private void fromLocal() {
        Bitmap bmp = null;
        BitmapLruCacheForLocal imageCache = BitmapLruCacheForLocal.getInstance();
        try {
            if (imageCache != null) {
                // Read with the big flag set, the same flag sendCompleteMsg uses when writing.
                bmp = imageCache.getBitmap(mUrl, true);
            }
            if (bmp == null || bmp.isRecycled()) {
                if (mBoxItem.isForMainUser()) {
                    bmp = loadBitmap(mBoxItem.getFileUri(), null);
                } else {
                    bmp = loadBitmap(null, mBoxItem.getFilePath());
                }
            }
            sendCompleteMsg(bmp);
        } catch (OutOfMemoryError error) {
            LogUtils.error(TAG, "fromLocal: OutOfMemoryError occurred.");
        }
    }

    private Bitmap loadBitmap(Uri fileUri, String filePath) {
        if (mBoxItem == null || mContext == null) {
            return null;
        }
        // Glide's memory cache is skipped, while its disk cache keeps both source and transformed
        // data.
        RequestOptions options = new RequestOptions();
        options = options.optionalFitCenter();
        options = options.skipMemoryCache(true);
        options = options.diskCacheStrategy(DiskCacheStrategy.ALL);
        Bitmap srcBitmap = null;
        FutureTarget<Bitmap> uriTarget = null;
        FutureTarget<Bitmap> pathTarget = null;
        try {
            if (fileUri != null) {
                uriTarget = GlideApp.with(mContext)
                        .asBitmap()
                        .apply(options)
                        .load(fileUri)
                        .submit(BITMAP_WIDTH, BITMAP_HEIGHT);
                // get() blocks until Glide finishes, so run has to execute on a worker thread, not
                // the main thread.
                srcBitmap = uriTarget.get();
            }
            // If both arguments were non-null, the path result would replace the Uri result.
            // fromLocal always passes exactly one of them.
            if (filePath != null) {
                pathTarget = GlideApp.with(mContext)
                        .asBitmap()
                        .apply(options)
                        .load(filePath)
                        .submit(BITMAP_WIDTH, BITMAP_HEIGHT);
                srcBitmap = pathTarget.get();
            }
        } catch (ExecutionException | InterruptedException e) {
            LogUtils.error(TAG, "ExecutionException occurred.");
        }
        if (srcBitmap != null) {
            srcBitmap = ThumbnailUtils.extractThumbnail(srcBitmap, MAX_BITMAP_SIZE, MAX_BITMAP_SIZE);
        }
        // Both targets are released after cropping; one of them is null when only one load ran.
        GlideApp.with(mContext).clear(uriTarget);
        GlideApp.with(mContext).clear(pathTarget);
        return srcBitmap;
    }

    private void sendCompleteMsg(Bitmap bmp) {
        // Cache hits are written back too, under the same path and big flag.
        if (bmp != null && !bmp.isRecycled()) {
            BitmapLruCacheForLocal imageCache = BitmapLruCacheForLocal.getInstance();
            if (imageCache != null) {
                imageCache.addCacheBitmap(bmp, mUrl, true);
            }
            // Types 5 and 105 go through the BUCKET_TAG overload so the message carries the marker
            // Bundle; other types send a plain message.
            if (mFileType == 5 || mFileType == 105) {
                complete(bmp, BUCKET_TAG);
            } else {
                complete(bmp);
            }
        }
        if (bmp == null) {
            int resID;
            // On failure, types 1 and 101 get the generic video icon, and every other type gets
            // the icon FileMimeTypeUtil picks for the file.
            if (mFileType == 1 || mFileType == 101) {
                resID = R.drawable.category_icon_video;
            } else {
                resID = FileMimeTypeUtil.getIconByFile(new File(mUrl));
            }

            complete(null, resID);
        }
    }

    @Override
    public void run() {
        fromLocal();
    }
}
