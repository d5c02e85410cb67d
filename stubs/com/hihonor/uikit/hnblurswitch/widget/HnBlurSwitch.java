// Stand-in for the UI kit's blur switch (com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch).
package com.hihonor.uikit.hnblurswitch.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * Turns the blur behind a view on or off. The blur itself is a renderer: nothing is blurred
 * here, the switch only keeps its state.
 */
public class HnBlurSwitch {
    private final View view;
    private final int blurGrade;
    private boolean viewBlurEnabled;

    /**
     * @param context the view's context
     * @param view the view whose background is blurred
     * @param blurGrade the strength and tint of the blur
     */
    public HnBlurSwitch(Context context, View view, int blurGrade) {
        this.view = view;
        this.blurGrade = blurGrade;
    }

    /**
     * Whether the device can blur what lies behind a window, as the window manager reports.
     *
     * @param context a context
     * @return true when cross-window blur is on
     */
    public static boolean isDeviceBlurAbilityOn(Context context) {
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        return windowManager != null && windowManager.isCrossWindowBlurEnabled();
    }

    public void setViewBlurEnable(boolean isEnable) {
        this.viewBlurEnabled = isEnable;
    }

    public boolean isViewBlurEnable() {
        return viewBlurEnabled;
    }
}
