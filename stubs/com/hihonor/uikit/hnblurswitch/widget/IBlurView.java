// Stand-in for the UI kit's blurrable view interface (com.hihonor.uikit.hnblurswitch.widget.IBlurView).
package com.hihonor.uikit.hnblurswitch.widget;

import android.content.Context;
import android.view.View;

/**
 * A view that can have the background behind it blurred.
 */
public interface IBlurView {
    View getBlurView();

    void onBlur(HnBlurSwitch blurSwitch, boolean enable);

    int getBlurGrade(Context context);

    void setViewBlurEnable(boolean isEnable);
}
