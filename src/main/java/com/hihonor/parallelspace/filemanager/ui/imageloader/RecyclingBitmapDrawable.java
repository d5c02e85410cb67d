package com.hihonor.parallelspace.filemanager.ui.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import parallel.GlobalContext;

/**
 * This sub-class of BitmapDrawable will be notified when its cached (and/or displayed)
 * status changes. This allows the Bitmap to be recycled if and only if it is not currently in
 * the cache or being displayed in an ImageView.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {

    /**
     * Unbalanced calls can push the counters below zero, which is why checkState tests <= 0.
     */
    private int cacheRefCount = 0;
    private int displayRefCount = 0;
    private boolean hasBeenDisplayed = false;

    /**
     * Constructor
     * @param bitmap Bitmap
     */
    public RecyclingBitmapDrawable(Bitmap bitmap) {
        super(GlobalContext.getThemedAppContext().getResources(), bitmap);
    }

    /**
     * To check state
     */
    private synchronized void checkState() {
        // If the drawable cache and display ref counts = 0, and this drawable has been displayed, 
        // then recycle
        if (cacheRefCount <= 0 && displayRefCount <= 0 && hasBeenDisplayed) {
            // Recycling needs at least one display. A drawable that was only ever cached is never
            // recycled here.
            Bitmap bitmap = getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                // Recycle
                bitmap.recycle();
            }
        }
    }

    /**
     * Set cache flag
     * @param isCached boolean
     */
    public void setIsCached(boolean isCached) {
        synchronized (this) {
            if (isCached) {
                cacheRefCount++;
            } else {
                cacheRefCount--;
            }
        }
        // Only cache-count changes reach checkState. A drop in the display count takes effect at
        // the next setIsCached call.
        checkState();
    }

    /**
     * Set display flag
     * @param isDisplayed boolean
     */
    public void setIsDisplayed(boolean isDisplayed) {
        synchronized (this) {
            if (isDisplayed) {
                displayRefCount++;
                hasBeenDisplayed = true;
            } else {
                displayRefCount--;
            }
        }
    }

}
