/*
 * A grid view whose height measures to fit all of its content: on every measure pass it replaces
 * the parent's height spec with a very large AT_MOST limit, while the width spec passes through
 * unchanged.
 */
package com.hihonor.parallelspace.filemanager.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.android.widget.HwGridView;

public class GridScrollView extends HwGridView {

    public GridScrollView(Context context) {
        super(context);
    }

    public GridScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param MeasureSpecWidthSpec  父控件传递过来的宽度的测量规则和大小
     * @param MeasureSpecHeightSpec 父控件传递过来的高度的测量规则和大小
     */
    @Override
    public final void onMeasure(int MeasureSpecWidthSpec, int MeasureSpecHeightSpec) {
        // MeasureSpec stores the mode in the top two bits of the int, so the size is shifted right
        // by 2 to fit the remaining bits. A size of Integer.MAX_VALUE would spill into the mode
        // bits.
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // 使用极大的AT_MOST高度，让GridView按全部内容测量高度
        super.onMeasure(MeasureSpecWidthSpec, heightMeasureSpec);
    }
}
