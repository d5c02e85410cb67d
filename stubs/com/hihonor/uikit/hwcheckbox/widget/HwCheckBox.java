// Stand-in for the UI kit's check box (com.hihonor.uikit.hwcheckbox.widget.HwCheckBox).
package com.hihonor.uikit.hwcheckbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * Check box of the UI kit: a plain {@link CheckBox}.
 */
public class HwCheckBox extends CheckBox {
    private boolean noAnimation;

    public HwCheckBox(Context context) {
        super(context);
    }

    public HwCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HwCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Sets whether the next check change is shown without its animation. A plain check box
     * changes without animation anyway.
     *
     * @param noAnimation true to skip the animation
     */
    public void setNoAnimation(boolean noAnimation) {
        this.noAnimation = noAnimation;
    }
}
