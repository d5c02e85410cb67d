// Stand-in for the framework's image view (com.hihonor.android.widget.ImageView).
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Image view of the framework: a plain {@link android.widget.ImageView}.
 */
public class ImageView extends android.widget.ImageView {
    public ImageView(Context context) {
        super(context);
    }

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
