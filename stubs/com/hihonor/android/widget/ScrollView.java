// Stand-in for the framework's scroll view (com.hihonor.android.widget.ScrollView).
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Scroll view of the framework: a plain {@link android.widget.ScrollView}.
 */
public class ScrollView extends android.widget.ScrollView {
    public ScrollView(Context context) {
        super(context);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
