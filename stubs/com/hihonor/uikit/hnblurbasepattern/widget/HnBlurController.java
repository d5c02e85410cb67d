// Stand-in for the UI kit's blur controller (com.hihonor.uikit.hnblurbasepattern.widget.HnBlurController).
package com.hihonor.uikit.hnblurbasepattern.widget;

/**
 * Renderer of the blur under a bar of an {@link HnBlurBasePattern}. Nothing is blurred, so no
 * content ever lies under the bar and no divider is asked for.
 */
public class HnBlurController {
    private int bottomBlurMaskColor;

    /**
     * Whether the bottom bar should draw its divider, which marks content blurred under it.
     *
     * @return false, nothing is blurred
     */
    public boolean isDrawBottomDivider() {
        return false;
    }

    /**
     * Sets the colour laid over the bottom blur.
     *
     * @param color the mask colour
     * @param isInvalidate whether to redraw at once
     */
    public void setBottomBlurMaskColor(int color, boolean isInvalidate) {
        this.bottomBlurMaskColor = color;
    }
}
