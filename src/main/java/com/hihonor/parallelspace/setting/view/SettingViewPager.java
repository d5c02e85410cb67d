/*
 * Adds no behaviour to HwViewPager; both constructors only pass through the context and XML
 * attributes, the second being the one layout inflation calls.
 */
package com.hihonor.parallelspace.setting.view;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

/**
 * View pager of the settings screens' illustrations.
 */
public class SettingViewPager extends HwViewPager {
    public SettingViewPager(Context context) {
        super(context);
    }

    public SettingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
