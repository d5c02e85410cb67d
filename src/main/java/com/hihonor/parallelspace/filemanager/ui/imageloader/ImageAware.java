package com.hihonor.parallelspace.filemanager.ui.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Target that loaded images are shown in. It reports its size, scale type, id and tag, and says
 * whether a drawable or bitmap was actually set.
 */
public interface ImageAware {

    /**
     * getWidth
     *
     * @return width
     */
    int
        getWidth();

    /**
     * getHeight
     *
     * @return height
     */
    int
        getHeight();

    /**
     * getScaleType
     *
     * @return scaled type
     */
    ViewScaleType getScaleType();

    /**
     * getId
     *
     * @return the id
     */
    int getId();

    /**
     * getTag
     *
     * @return current tag
     */
    int getTag();

    /**
     * setImageDrawable
     *
     * @param drawable drawable
     * @return is success
     */

    boolean setImageDrawable(Drawable drawable);


    /**
     * setImageBitmap
     *
     * @param bitmap bitmap
     * @return is success
     */

    boolean setImageBitmap(Bitmap bitmap);


}
