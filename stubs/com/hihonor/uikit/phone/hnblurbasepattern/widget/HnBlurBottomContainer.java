// Stand-in for the UI kit's phone bottom bar container (com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBottomContainer).
package com.hihonor.uikit.phone.hnblurbasepattern.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurController;

/**
 * Phone variant of the UI kit's bottom bar container; the same widget, given its blur
 * controller when it is made.
 */
public class HnBlurBottomContainer extends com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBottomContainer {
    public HnBlurBottomContainer(Context context) {
        this(context, null);
    }

    public HnBlurBottomContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBlurControllers(new HnBlurController(), null);
    }

    public HnBlurBottomContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBlurControllers(new HnBlurController(), null);
    }
}
