// Stand-in for the vendor framework's color picker: hands on to android.app.WallpaperColors.
package com.hihonor.android.hwcolorpicker;

import android.app.WallpaperColors;
import android.graphics.Bitmap;

/**
 * Picks the main color of a bitmap, as {@link WallpaperColors} computes it.
 */
public final class HwColorPicker {
    private HwColorPicker() {
    }

    /**
     * Whether the picker can run; it computes on this host.
     */
    public static boolean isEnable() {
        return true;
    }

    public static PickedColors processBitmap(Bitmap bitmap) {
        return new PickedColors(WallpaperColors.fromBitmap(bitmap).getPrimaryColor().toArgb());
    }

    /**
     * Which use a picked color is for.
     */
    public enum ResultType {
        Widget
    }

    /**
     * The colors picked from one bitmap.
     */
    public static final class PickedColors {
        private final int primaryColor;

        PickedColors(int primaryColor) {
            this.primaryColor = primaryColor;
        }

        public int get(ResultType type) {
            return primaryColor;
        }
    }
}
