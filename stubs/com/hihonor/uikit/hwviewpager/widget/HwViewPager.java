// Stand-in for the UI kit's view pager (com.hihonor.uikit.hwviewpager.widget.HwViewPager).
package com.hihonor.uikit.hwviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * View pager of the UI kit: a plain {@link ViewPager}.
 */
public class HwViewPager extends ViewPager {
    private boolean dynamicSpringAnimationEnabled = true;

    public HwViewPager(Context context) {
        super(context);
    }

    public HwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns the spring animation that follows a page swipe on or off.
     *
     * @param enabled whether pages spring into place
     */
    public void setDynamicSpringAnimaitionEnabled(boolean enabled) {
        this.dynamicSpringAnimationEnabled = enabled;
    }
}
