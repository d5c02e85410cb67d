// Stand-in for the UI kit's blur base pattern (com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern).
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * Page frame of the UI kit that blurs what scrolls under its top and bottom bars: a plain
 * {@link FrameLayout} holding its content. Nothing is blurred, so the blur never turns on and
 * the callback is never told so.
 */
public class HnBlurBasePattern extends FrameLayout {
    private HnBlurCallBack blurCallBack;
    private boolean bottomBlurEnabled;

    public HnBlurBasePattern(Context context) {
        super(context);
    }

    public HnBlurBasePattern(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnBlurBasePattern(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HnBlurBasePattern(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setBlurCallBack(HnBlurCallBack blurCallBack) {
        this.blurCallBack = blurCallBack;
    }

    /**
     * Keeps the content clear of the status bar and the navigation bar, which the page draws
     * under: their heights become the top and bottom padding.
     *
     * @param insets the window insets
     */
    public void computeAroundPadding(WindowInsets insets) {
        setPadding(getPaddingLeft(), insets.getSystemWindowInsetTop(), getPaddingRight(),
                insets.getSystemWindowInsetBottom());
    }

    /**
     * Turns the blur under the bottom bar on or off.
     *
     * @param enabled whether the bottom blur is wanted
     * @param forceUpdate whether to redraw even when unchanged
     */
    public void updateBottomBlur(boolean enabled, boolean forceUpdate) {
        this.bottomBlurEnabled = enabled;
    }
}
