/*
 * Adapts an HwImageView to the ImageAware interface so callers can read its size, tag and scale
 * type and set its image. The view is held only through a weak reference. Each method dereferences
 * it first and returns a fallback (zero, null, this wrapper's hash or false) once the view has
 * been collected. The image setters act only on the main looper.
 */
package com.hihonor.parallelspace.filemanager.ui.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;

import parallel.LogUtils;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * ImageViewAware, wrapping {@link HwImageView}
 */
public class ImageViewAware implements ImageAware {
    private static final String TAG = "ImageViewAware";

    /**
     * Weak so that holding this wrapper, for example in a pending thumbnail handler, does not by
     * itself keep the view reachable.
     */
    private final Reference<HwImageView> mImageViewRef;
    private final boolean mIsActualViewSize;
    private final boolean mIsMultiImageView;

    /**
     * Constructor
     * @param imageView hwImageView
     */
    public ImageViewAware(HwImageView imageView) {
        // Defaults to trying the measured size first and to a single-view wrapper.
        this(imageView, true, false);
    }

    /**
     * Constructor
     * @param imageView hwImageView
     * @param isActualViewSize boolean
     * @param isMultiImageView boolean
     */
    public ImageViewAware(HwImageView imageView, boolean isActualViewSize, boolean isMultiImageView) {
        mImageViewRef = new WeakReference<>(imageView);
        mIsActualViewSize = isActualViewSize;
        mIsMultiImageView = isMultiImageView;
    }

    /**
     * Get height
     * @return int
     */
    @Override
    public int getHeight() {
        final HwImageView imageView = mImageViewRef.get();
        int height = 0;
        if (imageView != null) {
            final ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // The measured height is skipped for WRAP_CONTENT, and it is 0 before the first layout
            // pass, so the two checks below cover those cases. Example: with MATCH_PARENT (-1)
            // before layout, the measured height is 0 and the layout height is -1, so the view's
            // maxHeight is returned.
            if (params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT && mIsActualViewSize) {
                // Get actual image height
                height = imageView.getHeight();
            }
            if (height <= 0 && params != null) {
                // Get layout height
                height = params.height;
            }
            if (height <= 0) {
                // Get maxHeight for ImageView
                height = imageView.getMaxHeight();
            }
        }
        return height;
    }

    /**
     * Get ID
     * @return int
     */
    @Override
    public int getId() {
        final HwImageView imageView = mImageViewRef.get();
        // Falls back to this wrapper's own hash, so the id changes once the view has been
        // collected.
        return imageView == null ? super.hashCode() : imageView.hashCode();
    }

    /**
     * Get scale type
     * @return ViewScaleType
     */
    @Override
    public ViewScaleType getScaleType() {
        final HwImageView imageView = mImageViewRef.get();
        if (imageView != null) {
            return ViewScaleType.fromImageView(imageView);
        }
        return null;
    }

    @Override
    public int getTag() {
        final HwImageView imageView = mImageViewRef.get();
        // Returns 0 for a missing or non-Integer tag. ImageLoader compares this value with the
        // item position, so a view without a tag looks like position 0.
        if (imageView != null && imageView.getTag() instanceof Integer) {
            return (Integer) imageView.getTag();
        }
        return 0;
    }

    /**
     * Get width
     * @return int
     */
    @Override
    public int getWidth() {
        final HwImageView imageView = mImageViewRef.get();
        int width = 0;
        if (imageView != null) {
            final ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // Same order as getHeight: the measured width unless it is WRAP_CONTENT or not wanted,
            // then the layout width, then maxWidth.
            if (params != null && params.width != ViewGroup.LayoutParams.WRAP_CONTENT && mIsActualViewSize) {
                // Get actual image width
                width = imageView.getWidth();
            }
            if (width <= 0 && params != null) {
                // Get layout width
                width = params.width;
            }
            if (width <= 0) {
                // Get maxWidth for ImageView
                width = imageView.getMaxWidth();
            }
        }
        return width;
    }

    /**
     * Set image bitmap
     * @param bitmap Bitmap
     * @return boolean
     */
    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        // Off the main thread nothing is set and false is returned after logging. False is also
        // returned when the view has been collected.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            final HwImageView imageView = mImageViewRef.get();
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
                return true;
            }
        } else {
            LogUtils.error(TAG, "SetImageBitmap: Should happen in main looper.");
        }
        return false;
    }

    /**
     * Set image drawable
     * @param drawable Drawable
     * @return boolean
     */
    @Override
    public boolean setImageDrawable(Drawable drawable) {
        // Same main-looper rule as setImageBitmap; ImageLoader relies on this when it sets
        // placeholder and rounded drawables.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            final HwImageView imageView = mImageViewRef.get();
            if (imageView != null) {
                imageView.setImageDrawable(drawable);
                return true;
            }
        } else {
            LogUtils.error(TAG, "setImageDrawable: Should happen in main looper.");
        }
        return false;
    }

}
