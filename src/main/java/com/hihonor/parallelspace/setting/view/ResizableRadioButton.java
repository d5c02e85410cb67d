/*
 * Radio button that adds top and bottom padding and grows by the same amount when its measured
 * height exceeds the single-line card height.
 */
package com.hihonor.parallelspace.setting.view;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.parallelspace.R;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;

/**
 * 可重新调整大小的可选择按钮
 */
public class ResizableRadioButton extends HwRadioButton {
    /**
     * Field initializers run after the superclass constructor, so resources are available here;
     * both sizes are in pixels.
     */
    public final int singleHeight = getResources().getDimensionPixelSize(R.dimen.custom_list_card_single_height);

    public final int textSafeSize = getResources().getDimensionPixelSize(R.dimen.custom_setting_list_text_safe_size);

    public ResizableRadioButton(Context context) {
        this(context, null);
    }

    public ResizableRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResizableRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 高度超过单行卡片高度且上下边距有一个为 0 时，上下各补充安全边距
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int currentHeight = getMeasuredHeight();
        // Once padding is added, both sides are nonzero when textSafeSize is above 0, so later
        // measure passes skip this and the padding is not stacked again. Example: single height
        // 48, safe size 8, measured 60 with top padding 0 gives 8 extra on each side and a height
        // of 76.
        if (currentHeight > singleHeight && (getPaddingTop() == 0 || getPaddingBottom() == 0)) {
            setPadding(getPaddingLeft(), getPaddingTop() + textSafeSize, getPaddingRight(),
                    getPaddingBottom() + textSafeSize);
            // The new padding was not part of this measure pass, so the height is raised by hand
            // by both added margins.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + textSafeSize + textSafeSize);
        }
    }
}
