/*
 * Blocking Runnable that produces a row thumbnail and posts the outcome to handler. run checks
 * BitmapCache by path and loads through Glide on a miss or a recycled hit, using the item uri for
 * removable items and the path otherwise. sendResult then caches and posts the bitmap, or posts a
 * fallback icon resource id when there is no bitmap. The handler, path, type, item, context and
 * position fields must be set before run, and arg1 of every message carries position.
 */
package parallel;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.filemanager.bean.FileItem;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * 加载文件缩略图的任务
 */
public final class ThumbnailThread implements Runnable {
    /**
     * handler
     */
    public Handler handler;
    /**
     * path变量.
     */
    public String path;

    /**
     * type变量.
     */
    public int type;

    /**
     * item.
     */
    public FileItem item;

    /**
     * context变量.
     */
    public Context context;

    /**
     * position变量.
     */
    public int position;

    /**
     * Returns null when item or context is missing. Otherwise it blocks on Glide futures sized
     * 500×500 with fit-center, memory cache skipped and full disk caching; if both uri and path
     * are given, the path result replaces the uri one. The bitmap is then reduced to 128×128 with
     * ThumbnailUtils.extractThumbnail and both targets are cleared.
     */
    public final Bitmap loadThumbnail(Uri uri, String path) {
        Bitmap originBitmap = null;
        if (item == null || context == null) {
            return originBitmap;
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.optionalFitCenter().skipMemoryCache(true);
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        FutureTarget<Bitmap> uriTarget = null;
        FutureTarget<Bitmap> pathTarget = null;
        try {
            if (uri != null) {
                uriTarget = Glide.with(context).asBitmap().apply(requestOptions)
                    .load(uri).submit(500, 500);
                originBitmap = uriTarget.get();
            }
            if (path != null) {
                pathTarget = Glide.with(context).asBitmap().apply(requestOptions)
                    .load(path).submit(500, 500);
                originBitmap = pathTarget.get();
            }
        } catch (ExecutionException | InterruptedException e) {
            // A failed or interrupted load is only logged, leaving whatever bitmap was obtained so
            // far, or null.
            LogUtils.error("BoxThumbnailThread", "ExecutionException occurred.");
        }
        if (originBitmap != null) {
            originBitmap = ThumbnailUtils.extractThumbnail(originBitmap, 128, 128);
        }
        Glide.with(context).clear(uriTarget);
        Glide.with(context).clear(pathTarget);
        return originBitmap;
    }

    public final void sendResult(Bitmap bitmap) {
        int file_type = type;
        String path = this.path;
        if (bitmap != null && !bitmap.isRecycled()) {
            BitmapCache bitmapCache = BitmapCache.getInstance();
            if (bitmapCache != null) {
                // Cached under path with the same true flag that run uses when reading the cache.
                bitmapCache.putBitmap(bitmap, path, true);
            }
            /* 将缩略图发送给Box */
            if (file_type == 5 || file_type == 105) {
                Message msg = Message.obtain();
                msg.obj = bitmap;
                msg.arg1 = position;
                msg.arg2 = -1;
                Bundle data = new Bundle();
                data.putString("IMAGE_BUCKET", "IMAGE_BUCKET");
                msg.setData(data);
                handler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                msg.obj = bitmap;
                msg.arg1 = position;
                msg.arg2 = -1;
                handler.sendMessage(msg);
            }
        }
        if (bitmap == null) {
            int image_type;
            // Types 1 and 101 get the video icon, and other types get FileIconHelper's icon for
            // the path; the resource id travels in arg2 with obj set to null.
            if (file_type == 1 || file_type == 101) {
                /* 视频 */
                image_type = R.drawable.category_icon_video;
            } else {
                image_type = FileIconHelper.getFileIcon(new File((path)));
            }
            /* Put the Icon resource into queue */
            Message msg = Message.obtain();
            msg.obj = null;
            msg.arg1 = position;
            msg.arg2 = image_type;
            handler.sendMessage(msg);
        }
    }

    @Override
    public final void run() {
        Bitmap bitmap = null;
        BitmapCache bitmapCache = BitmapCache.getInstance();
        try {
            if (bitmapCache != null) {
                bitmap = bitmapCache.getBitmap(path, true);
            }
            // A cache miss or a recycled cached bitmap triggers a load. Removable items load by
            // uri, others by path.
            if (bitmap == null || bitmap.isRecycled()) {
                // item must be non-null here, because only loadThumbnail checks it.
                if (item.removable) {
                    bitmap = loadThumbnail(item.uri, null);
                } else {
                    bitmap = loadThumbnail(null, path);
                }
            }
            sendResult(bitmap);
        } catch (OutOfMemoryError e) {
            // Only OutOfMemoryError is caught; it is logged, and no message is posted for this
            // position.
            LogUtils.error("BoxThumbnailThread", "fromLocal: OutOfMemoryError occurred.");
        }
    }
}
