// Stand-in for the UI kit's phone column relative layout (com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnRelativeLayout).
package com.hihonor.uikit.phone.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Phone variant of the UI kit's column relative layout; the same widget.
 */
public class HwColumnRelativeLayout extends com.hihonor.uikit.hwcolumnlayout.widget.HwColumnRelativeLayout {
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
}
