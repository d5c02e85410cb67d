/*
 * Text view that, for styled text, reports a width that leaves out a trailing badge suffix and
 * adds room for the red dot and its gap. The suffix length comes from a layout attribute read once
 * in the constructor.
 */
package com.hihonor.parallelspace.setting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import parallel.AttrStyles;

/**
 * 显示红点的自适应文本视图
 */
public class RedCircleSpanAutoSizeTextView extends HwTextView {
    /**
     * Number of trailing characters treated as the badge; stays 0 when no attributes are given or
     * the attribute is absent, and the whole text is then measured.
     */
    public int suffixLength = 0;

    public RedCircleSpanAutoSizeTextView(@NonNull Context context) {
        this(context, null);
    }

    public RedCircleSpanAutoSizeTextView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedCircleSpanAutoSizeTextView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Recycled in finally so the array is given back even if reading the attribute throws.
            TypedArray array = context.obtainStyledAttributes(attrs, AttrStyles.SpanAutoSizeTextView);
            try {
                suffixLength = array.getInt(0, 0);
            } finally {
                array.recycle();
            }
        }
    }

    /**
     * 测量文本宽度；带样式的文本去掉末尾的红点字符后测量，再加上红点尺寸和间距。
     */
    @Override
    public float measureText(TextPaint textPaint, CharSequence text) {
        if (text instanceof Spanned) {
            // 去掉末尾 suffixLength 个字符后测量宽度，再加上红点尺寸和间距
            float textWidth = textPaint.measureText(text.subSequence(0, text.length() - suffixLength).toString());
            textWidth += getResources().getDimension(R.dimen.custom_setting_card_red_circle_size); // 红点宽度
            textWidth += getResources().getDimension(R.dimen.custom_setting_card_red_circle_gap); // 红点间距
            return textWidth;
        } else {
            // Plain, unstyled text is measured whole, with no badge space added.
            return textPaint.measureText(text.toString());
        }
    }
}
