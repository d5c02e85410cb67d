// Stand-in for the vendor framework's WindowManager extension: hands on to android.view.WindowInsets.
package com.hihonor.android.view;

import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Window layout extensions.
 */
public final class WindowManagerEx {
    private WindowManagerEx() {
    }

    /**
     * Vendor layout attributes of a window. The host's displays have no curved sides and no vendor
     * window flags, so the side mode and the private flags change nothing; the safe insets come
     * from the display cutout the insets report.
     */
    public static class LayoutParamsEx {
        public LayoutParamsEx(WindowManager.LayoutParams layoutParams) {
        }

        public void setDisplaySideMode(int mode) {
        }

        public void addHnPrivateFlags(int flags) {
        }

        /**
         * The curved side region of the display; null, as the host's displays have none.
         */
        public static DisplaySideRegionEx getDisplaySideRegion(WindowInsets insets) {
            return null;
        }

        /**
         * The safe insets of the display cutout, or null when the display has no cutout.
         */
        public static Rect getDisplaySafeInsets(WindowInsets insets) {
            DisplayCutout cutout = insets.getDisplayCutout();
            if (cutout == null) {
                return null;
            }
            return new Rect(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(),
                    cutout.getSafeInsetBottom());
        }
    }
}
