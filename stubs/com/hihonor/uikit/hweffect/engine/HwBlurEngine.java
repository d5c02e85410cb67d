// Stand-in for the UI kit's blur engine (com.hihonor.uikit.hweffect.engine.HwBlurEngine).
package com.hihonor.uikit.hweffect.engine;

import android.graphics.Bitmap;

/**
 * Blurs bitmaps. The blur is a renderer: nothing is blurred here.
 */
public final class HwBlurEngine {
    private HwBlurEngine() {
    }

    /**
     * Blurs a bitmap.
     *
     * @param bitmap the bitmap
     * @param radius the blur radius
     * @param downscale how far the bitmap is shrunk before blurring
     * @return the bitmap as given
     */
    public static Bitmap blur(Bitmap bitmap, int radius, int downscale) {
        return bitmap;
    }
}
