// Stand-in for the UI kit's phone event badge (com.hihonor.uikit.phone.hweventbadge.widget.HwEventBadge).
package com.hihonor.uikit.phone.hweventbadge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Small badge of the UI kit that shows an event count: a plain {@link TextView}.
 */
public class HwEventBadge extends TextView {
    public HwEventBadge(Context context) {
        super(context);
    }

    public HwEventBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwEventBadge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HwEventBadge(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Shows a count, or the maximum followed by "+" when the count is higher.
     *
     * @param count the count
     * @param maxCount the highest count shown as it is
     */
    public void setCount(int count, int maxCount) {
        setText(count > maxCount ? maxCount + "+" : String.valueOf(count));
    }
}
