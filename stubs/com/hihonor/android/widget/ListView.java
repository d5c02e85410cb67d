// Stand-in for the framework's list view (com.hihonor.android.widget.ListView).
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * List view of the framework: a plain {@link android.widget.ListView}.
 */
public class ListView extends android.widget.ListView {
    public ListView(Context context) {
        super(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
