/*
 * Delivers a decoded thumbnail to an image view on the thread whose Looper this Handler was
 * created on. A message is used only if the view's tag still equals the tag captured at
 * construction and message.obj is a Bitmap that is not recycled; bucket images, marked by the
 * IMAGE_BUCKET entry in the message data, are shown as a rounded drawable, others as a plain
 * bitmap.
 */
package parallel;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.hihonor.parallelspace.filemanager.ui.imageloader.ImageAware;
import com.hihonor.parallelspace.filemanager.ui.imageloader.ImageViewAware;

public final class ThumbnailHandler extends Handler {
    public final ThumbnailLoader imageLoader;

    public final ImageAware target;

    /**
     * Tag of the item this request was made for; compared with the view's current tag on every
     * message.
     */
    public final int tag;

    public ThumbnailHandler(ThumbnailLoader thumbnailLoader, ImageViewAware imageViewTarget,
            int tag) {
        this.imageLoader = thumbnailLoader;
        this.target = imageViewTarget;
        this.tag = tag;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        if (message == null) {
            LogUtils.error("ImageLoader",
                    "getThumbnailLocal: Message is null.");
            return;
        }
        ThumbnailLoader thumbnailLoader = this.imageLoader;
        ImageAware imageTarget = this.target;
        int expectedTag = this.tag;
        // A missing view or a non-Integer tag reads as 0. A handler created with tag 0 therefore
        // still proceeds. Skip results for views that were recycled for another item
        if (imageTarget.getTag() != expectedTag) {
            super.handleMessage(message);
            return;
        }
        Object obj = message.obj;
        if (!(obj instanceof Bitmap)) {
            return;
        }
        Bitmap bitmap = (Bitmap) obj;
        if (!bitmap.isRecycled()) {
            if (imageTarget == null) {
                LogUtils.error("ImageLoader",
                        "setThumbnailBitmap: The imageView is null!");
            } else if (message.getData() != null
                    && "IMAGE_BUCKET".equals(message.getData().getString("IMAGE_BUCKET"))) {
                // Builds and sets the drawable while holding the ThumbnailLoader class lock,
                // shared with any other code that locks that class.
                synchronized (ThumbnailLoader.class) {
                    RoundedBitmapDrawable create = RoundedBitmapDrawableFactory.create(
                            thumbnailLoader.resources, bitmap);
                    // RoundedBitmapDrawable takes the radius in pixels, so corners are 32 px
                    // whatever the screen density.
                    create.setCornerRadius(32.0f);
                    imageTarget.setImageDrawable(create);
                }
            } else {
                imageTarget.setImageBitmap(bitmap);
            }
        }
        super.handleMessage(message);
    }
}
