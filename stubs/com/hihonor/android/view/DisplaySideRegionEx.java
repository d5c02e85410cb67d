// Stand-in for the vendor framework's display side region (curved display edges).
package com.hihonor.android.view;

import android.graphics.Rect;

/**
 * Widths of the curved edges of a display: side 0 left, 1 top, 2 right, 3 bottom.
 */
public class DisplaySideRegionEx {
    private final Rect sideWidths;

    public DisplaySideRegionEx(Rect sideWidths) {
        this.sideWidths = sideWidths;
    }

    public int getSideWidth(int side) {
        switch (side) {
            case 0:
                return sideWidths.left;
            case 1:
                return sideWidths.top;
            case 2:
                return sideWidths.right;
            default:
                return sideWidths.bottom;
        }
    }
}
