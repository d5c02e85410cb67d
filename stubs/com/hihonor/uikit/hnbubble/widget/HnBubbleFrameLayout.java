// Stand-in for the UI kit's bubble frame (com.hihonor.uikit.hnbubble.widget.HnBubbleFrameLayout).
package com.hihonor.uikit.hnbubble.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame of a bubble: a plain {@link FrameLayout} that wraps its content and keeps a gap to the
 * sides of the space it is given.
 */
public class HnBubbleFrameLayout extends FrameLayout {
    int maxWidth;
    private int arrowOffset;

    public HnBubbleFrameLayout(Context context) {
        super(context);
    }

    public HnBubbleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnBubbleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HnBubbleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Limits the bubble's width. The caller passes its content's start plus half the anchor's
     * start gap, an edge distance rather than the width of a message, so the plain frame keeps
     * that far from each side of the space it is given; 0 or less means no limit.
     *
     * @param maxWidth the gap in pixels
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
    }

    /**
     * Sets how far the arrow is moved from the middle of the bubble's edge. The plain frame draws
     * no arrow, so only the value is kept.
     *
     * @param arrowOffset offset in pixels
     */
    public void setArrowOffset(int arrowOffset) {
        this.arrowOffset = arrowOffset;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpec = widthMeasureSpec;
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (maxWidth > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                && size > 2 * maxWidth) {
            widthSpec = MeasureSpec.makeMeasureSpec(size - 2 * maxWidth, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightMeasureSpec);
    }
}
