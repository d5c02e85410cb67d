// Stand-in for the UI kit's column relative layout (com.hihonor.uikit.hwcolumnlayout.widget.HwColumnRelativeLayout).
package com.hihonor.uikit.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Column-aware relative layout of the UI kit: a plain {@link RelativeLayout}.
 */
public class HwColumnRelativeLayout extends RelativeLayout {
    private int columnWidth;
    private int columnHeight;
    private float columnDensity;

    public HwColumnRelativeLayout(Context context) {
        super(context);
    }

    public HwColumnRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwColumnRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HwColumnRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Lays the content out again for a new window size.
     *
     * @param width the window width in pixels
     * @param height the window height in pixels
     * @param density the display density
     */
    public void configureColumn(int width, int height, float density) {
        this.columnWidth = width;
        this.columnHeight = height;
        this.columnDensity = density;
        requestLayout();
    }
}
