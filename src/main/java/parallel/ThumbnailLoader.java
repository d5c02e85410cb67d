/*
 * Lazily created singleton that shows a file's thumbnail. A valid cached bitmap is set at once.
 * Otherwise a placeholder is shown and, unless the loader is stopped, a background task is queued
 * on the thumbnail pool. Resources and the bitmap cache are fetched on first use. getInstance,
 * loadThumbnail and ensureInitialized all lock ThumbnailLoader.class. stop marks the loader
 * stopped, shuts down both file thread pools and empties their future caches.
 */
package parallel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.filemanager.ui.imageloader.ImageViewAware;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * File Loader
 */
public final class ThumbnailLoader {
    private static final String TAG = "ImageLoader";

    /**
     * The single shared instance, created by getInstance.
     */
    public static volatile ThumbnailLoader thumbnailLoader;

    public BitmapCache bitmapCache;

    /**
     * Set by stop; while it is true, cache misses only show the placeholder.
     */
    public boolean isStop;

    public Resources resources;

    /**
     * A static synchronized method already holds the ThumbnailLoader.class monitor, so the inner
     * block re-enters that same lock.
     */
    public static synchronized ThumbnailLoader getInstance() {
        if (thumbnailLoader == null) {
            synchronized (ThumbnailLoader.class) {
                if (thumbnailLoader == null) {
                    thumbnailLoader = new ThumbnailLoader();
                }
            }
        }
        return thumbnailLoader;
    }

    public void loadThumbnail(FileItem fileItem, int position, HwImageView imageView, int type) {
        ensureInitialized();
        final ImageViewAware imageViewTarget = new ImageViewAware(imageView);
        synchronized (ThumbnailLoader.class) {
            Bitmap bitmap = bitmapCache.getBitmap(fileItem.path, true);
            // A recycled bitmap is treated as a cache miss.
            if (bitmap != null && !bitmap.isRecycled()) {
                imageViewTarget.setImageBitmap(bitmap);
            } else {
                // Both branches set the same placeholder drawable, so type only reaches the queued
                // task.
                if (type != 0 && type != 5 && type != 100 && type != 105) {
                    imageViewTarget.setImageDrawable(resources.getDrawable(R.drawable.icon_picture_new, null));
                } else {
                    imageViewTarget.setImageDrawable(resources.getDrawable(R.drawable.icon_picture_new, null));
                }
                if (!isStop) {
                    submitThumbnailTask(fileItem, position, imageViewTarget, type);
                }
            }
        }
    }

    public void submitThumbnailTask(FileItem fileItem, int position,
                                     ImageViewAware imageViewTarget, int filterFileType) {
        try {
            // The handler gets this loader, the target view and the position; the task itself runs
            // on the thumbnail executor.
            ThumbnailHandler handler = new ThumbnailHandler(this, imageViewTarget, position);
            Context context = GlobalContext.getThemedAppContext();
            ThumbnailThread thumbnailThread = new ThumbnailThread();
            thumbnailThread.handler = handler;
            thumbnailThread.position = position;
            thumbnailThread.path = fileItem.path;
            thumbnailThread.type = filterFileType;
            thumbnailThread.item = fileItem;
            thumbnailThread.context = context;
            FileThreadPools.executeThumbnail(thumbnailThread);
        } catch (OutOfMemoryError e) {
            LogUtils.error(TAG, "getThumbnailLocal: Get thumbnail occurs exception.");
        }
    }

    public void ensureInitialized() {
        synchronized (ThumbnailLoader.class) {
            if (resources == null) {
                Context context = GlobalContext.getThemedAppContext();
                // The themed app context must be available before the first load.
                resources = context.getResources();
            }
            if (bitmapCache == null) {
                bitmapCache = BitmapCache.getInstance();
            }
        }
    }

    /**
     * isStop is set first so later loadThumbnail calls stop queuing work. The album list's resume
     * and the list's scroll idle set it back to false.
     */
    public void stop() {
        LogUtils.info(TAG, "stopThumbnailThread: Stop the thread pool.");
        isStop = true;
        // Each executor is shut down under its own lock and its reference cleared, and both future
        // caches are emptied.
        FileThreadPools.shutdownExecutor(FileThreadPools.thumbnailExecutor,
                FileThreadPools.thumbnailLock);
        FileThreadPools.thumbnailExecutor = null;
        FileThreadPools.futureCache.clear();
        FileThreadPools.shutdownExecutor(FileThreadPools.defaultExecutor,
                FileThreadPools.commonLock);
        FileThreadPools.defaultExecutor = null;
        FileThreadPools.thumbnailFutureCache.clear();
    }
}
