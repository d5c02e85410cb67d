// Stand-in for the UI kit's blur adapter (com.hihonor.uikit.hnblurswitch.widget.DynamicBlurAdapter).
package com.hihonor.uikit.hnblurswitch.widget;

import android.content.Context;
import android.graphics.Rect;

/**
 * Keeps a blurrable view's blur switch and the outline the blur is cut to. Nothing is blurred.
 */
public class DynamicBlurAdapter {
    private final HnBlurSwitch blurSwitch;
    private final Rect blurOutline = new Rect();
    private int blurOutlineRadius;

    public DynamicBlurAdapter(IBlurView blurView, Context context) {
        this.blurSwitch = new HnBlurSwitch(context, blurView.getBlurView(), blurView.getBlurGrade(context));
    }

    public void setViewBlurEnable(boolean isEnable) {
        blurSwitch.setViewBlurEnable(isEnable);
    }

    /**
     * Whether the blur is switched on for the view.
     *
     * @return the switch state
     */
    public boolean isBlurSwitchEnabled() {
        return blurSwitch.isViewBlurEnable();
    }

    /**
     * Sets the rounded rectangle the blur is cut to.
     */
    public void setBlurOutline(int left, int top, int right, int bottom, int radius) {
        blurOutline.set(left, top, right, bottom);
        blurOutlineRadius = radius;
    }
}
