package com.hihonor.parallelspace.filemanager.ui.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.hihonor.parallelspace.R;
import parallel.GlobalContext;
import parallel.LogUtils;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.filemanager.ui.logic.BoxThumbnailThread;
import com.hihonor.parallelspace.filemanager.utils.CommonFileHelper;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

/**
 * Thumbnail image loader
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    /**
     * Radius in pixels for RoundedBitmapDrawable. Both the cached cover in displayCoverImage and
     * bucket-tagged thumbnails use it, so the two paths round corners the same way.
     */
    private static final int CORNER_RADIUS = 32;

    /**
     * Distinguish the thumbnail bucket.
     */
    private static final String BUCKET_TAG = "IMAGE_BUCKET";

    /**
     * Single object
     */
    private static volatile ImageLoader sInstance;

    /**
     * Local image cache
     */
    private BitmapLruCacheForLocal mLocalCache;

    /**
     * Set lazily by init() from the global context. It stays null until the first display call or
     * an explicit init().
     */
    private Resources mResources;

    /**
     * Whether to suspend loading thumbnails
     */
    private boolean mIsPauseLoad;

    private ImageLoader() {
    }

    /**
     * Single instance
     *
     * @return ImageLoader
     */
    public static synchronized ImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (ImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new ImageLoader();
                }
            }
        }
        return sInstance;
    }

    /**
     * Requires init() first, because mLocalCache is dereferenced here. A cached bitmap that is
     * present and not recycled is shown directly. Otherwise a placeholder is shown, and a
     * background load starts unless loading is paused. The class lock keeps the cache lookup and
     * placeholder from interleaving with displayCoverImage or init().
     */
    private void displayImageLocal(FileItem boxItem, int position, ImageAware imageView, int fileType) {
        synchronized (ImageLoader.class) {
            Bitmap defaultBitmap = mLocalCache.getBitmap(boxItem.getFilePath(), true);
            Drawable defaultDrawable;
            if (defaultBitmap == null || defaultBitmap.isRecycled()) {
                if ((fileType == 0 || fileType == 5)
                    || (fileType == 100 || fileType == 105)) {
                    defaultDrawable = mResources.getDrawable(R.drawable.icon_picture_new, null);
                } else {
                    defaultDrawable = mResources.getDrawable(R.drawable.icon_picture_new, null);
                }
                imageView.setImageDrawable(defaultDrawable);
                // While paused only the placeholder is set. resumeLoadImg just clears the flag, so
                // the view is filled only when it is displayed again.
                if (!mIsPauseLoad) {
                    getThumbnailLocal(boxItem, position, imageView, fileType);
                }
            } else {
                imageView.setImageBitmap(defaultBitmap);
            }
        }
    }

    /**
     * Creates the handler that shows a loaded thumbnail if the view still holds the same position.
     */
    private Handler getLocalHandler(int position, ImageAware imageView) {
        // The no-arg Handler binds to the looper of the thread calling getThumbnailLocal.
        // ImageViewAware setters only take effect when that is the main looper.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Check msg can be null.
                if (msg == null) {
                    LogUtils.error(TAG, "getThumbnailLocal: Message is null.");
                    return;
                }

                // A tag that differs from the requested position means the view was rebound to
                // another row. The stale bitmap is dropped so it cannot show the wrong item.
                if (isImageViewReused(imageView, position)) {
                    super.handleMessage(msg);
                    return;
                }

                // This also rejects a null obj, since instanceof is false for null.
                if (!(msg.obj instanceof Bitmap)) {
                    return;
                }

                final Bitmap bitmap = (Bitmap) msg.obj;
                if (bitmap != null && !bitmap.isRecycled()) {
                    setThumbnailBitmap(imageView, bitmap, msg);
                }

                super.handleMessage(msg);
            }
        };
    }

    /**
     * Loads the thumbnail on a background thread.
     *
     * @param boxItem File object
     * @param position Position
     * @param imageView ImageAware
     * @param fileType File type
     */
    private void getThumbnailLocal(FileItem boxItem, int position, ImageAware imageView, int fileType) {
        try {
            BoxThumbnailThread boxThumbnailThread = new BoxThumbnailThread(
                fileType,
                position,
                getLocalHandler(position, imageView),
                boxItem,
                GlobalContext.getThemedAppContext());
            CommonFileHelper.executeThumbnailThread(boxThumbnailThread);
        } catch (OutOfMemoryError e) {
            LogUtils.error(TAG, "getThumbnailLocal: Get thumbnail occurs exception.");
        }
    }

    /**
     * Detect whether the position has changed
     *
     * @param imageView ImageAware
     * @param position Position
     * @return True means the position has changed
     */
    private boolean isImageViewReused(ImageAware imageView, int position) {
        // getTag() returns 0 for a missing or non-Integer tag, so an untagged view is treated as
        // still holding position 0.
        return imageView.getTag() != position;
    }

    /**
     * Method of displaying pictures
     *
     * @param imageView ImageAware
     * @param bitmap Bitmap
     * @param msg Message
     */
    private void setThumbnailBitmap(final ImageAware imageView, final Bitmap bitmap, Message msg) {
        if (imageView == null) {
            LogUtils.error(TAG, "setThumbnailBitmap: The imageView is null!");
            return;
        }
        // A message without a Bundle always gets the plain, unrounded bitmap.
        if (msg.getData() == null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Only results carrying BUCKET_TAG as the value under key BUCKET_TAG are rounded. This
        // matches the cover look in displayCoverImage.
        if (BUCKET_TAG.equals(msg.getData().getString(BUCKET_TAG))) {
            synchronized (ImageLoader.class) {
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(mResources, bitmap);
                roundedBitmapDrawable.setCornerRadius(CORNER_RADIUS);
                imageView.setImageDrawable(roundedBitmapDrawable);
            }
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Loads the folder cover image with rounded corners.
     *
     * @param boxItem File object
     * @param position Position
     * @param imageView HwImageView
     * @param fileType File type
     */
    public void displayCoverImage(
        FileItem boxItem, int position, HwImageView imageView, int fileType) {
        if (boxItem == null) {
            LogUtils.error(TAG, "displayCoverImage boxItem is null");
            return;
        }
        // This must run before the cache lookup below, which uses the lazily set mLocalCache and
        // mResources.
        init();
        ImageViewAware imageViewAware = new ImageViewAware(imageView);
        synchronized (ImageLoader.class) {
            // Bucket resource bitmap
            Bitmap defaultBitmap = mLocalCache.getBitmap(boxItem.getFolderCoverPath(), true);
            if (defaultBitmap == null || defaultBitmap.isRecycled()) {
                imageViewAware.setImageDrawable(mResources.getDrawable(R.drawable.icon_picture_new, null));
                // Returning here also releases the class lock, leaving the placeholder in place.
                if (mIsPauseLoad) {
                    return;
                }
                getThumbnailLocal(boxItem, position, imageViewAware, fileType);
            } else {
                // Set rounded corners
                RoundedBitmapDrawable roundedBitmapDrawable =
                    RoundedBitmapDrawableFactory.create(mResources, defaultBitmap);
                roundedBitmapDrawable.setCornerRadius(CORNER_RADIUS);
                imageViewAware.setImageDrawable(roundedBitmapDrawable);
            }
        }
    }

    /**
     * Image loading entrance
     *
     * @param boxItem File object
     * @param position Position
     * @param imageView HwImageView
     * @param fileType File type
     */
    public void displayImage(FileItem boxItem, int position, HwImageView imageView, int fileType) {
        if (boxItem == null) {
            LogUtils.error(TAG, "displayImage boxItem is null");
            return;
        }
        init();
        ImageLoader.this.displayImageLocal(boxItem, position, new ImageViewAware(imageView), fileType);
    }

    /**
     * Idempotent: only fields still null are filled, so every display call may invoke it.
     */
    public void init() {
        synchronized (ImageLoader.class) {
            if (mResources == null) {
                mResources = GlobalContext.getThemedAppContext().getResources();
            }
            if (mLocalCache == null) {
                mLocalCache = BitmapLruCacheForLocal.getInstance();
            }
        }
    }

    /**
     * Pause load
     */
    public void pauseLoadImg() {
        mIsPauseLoad = true;
    }

    /**
     * Resume load
     */
    public void resumeLoadImg() {
        mIsPauseLoad = false;
    }

    /**
     * When loading the background thread, 
     * you need to cancel the request on the main thread.
     */
    public void stopCalculatingThread() {
        LogUtils.info(TAG, "stopCalculatingThread: Stop all tasks.");
        CommonFileHelper.releaseThreadPool();
    }

    /**
     * When the thread pool needs to be shut down regardless of loading.
     */
    public void stopThumbnailThread() {
        LogUtils.info(TAG, "stopThumbnailThread: Stop the thread pool.");
        // Pausing first means later display calls only set placeholders instead of submitting to
        // the released pool, until resumeLoadImg.
        mIsPauseLoad = true;
        CommonFileHelper.releaseThumbThreadPool();
    }

}
