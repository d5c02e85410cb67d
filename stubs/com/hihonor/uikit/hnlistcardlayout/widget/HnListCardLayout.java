// Stand-in for the UI kit's list card layout (com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout).
package com.hihonor.uikit.hnlistcardlayout.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * List card of the UI kit: a plain {@link LinearLayout} holding the card's row.
 */
public class HnListCardLayout extends LinearLayout {
    private static final int CORNER_DP = 16;

    private int cardType;

    public HnListCardLayout(Context context) {
        super(context);
    }

    public HnListCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnListCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HnListCardLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Sets where the card stands in its group and rounds the corners of its background to
     * match: 0 a card of its own (all corners), 1 the first (top corners), 2 a middle one (none),
     * 3 the last (bottom corners). Only a shape background can be rounded.
     *
     * @param cardType the card's place in its group
     */
    public void setCardType(int cardType) {
        this.cardType = cardType;
        if (!(getBackground() instanceof GradientDrawable)) {
            return;
        }
        float radius = CORNER_DP * getResources().getDisplayMetrics().density;
        float top = cardType == 0 || cardType == 1 ? radius : 0;
        float bottom = cardType == 0 || cardType == 3 ? radius : 0;
        GradientDrawable background = (GradientDrawable) getBackground().mutate();
        background.setCornerRadii(new float[] {top, top, top, top, bottom, bottom, bottom, bottom});
    }
}
