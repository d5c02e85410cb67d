/*
 * Draws a floating copy of an app icon that follows a drag above the DragLayer. The constructor
 * sizes it like the source view and places it at the source's window position, mirrored for
 * right-to-left layouts. show then adds it to the layer, builds a scale animator from the source's
 * scale to 1.1 and records the touch point, and resetScale brings the scale back to 1.
 * updateViewInfo copies the current bounds and center into ViewInfo, which getViewInfo hands out.
 */
package com.hihonor.parallelspace.launcher.drag;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;
import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import parallel.LogUtils;
import parallel.SpaceUtils;
import parallel.SpringAnimationHelper;

public class DragView extends HwImageView {

    private static final String TAG = "DragView";

    /**
     * The view the drag started from; its size, window position and scale set this view's starting
     * state.
     */
    public final View sourceView;

    public boolean isRtl;

    public DragLayer dragLayer;

    public ViewInfo viewInfo;

    /**
     * Window position of the source at construction, after any right-to-left mirroring.
     */
    public float startX;

    public float startY;

    /**
     * Touch point passed to show; nothing else in this class changes it.
     */
    public float registrationX;

    public float registrationY;

    /**
     * Latest scale animator from SpringAnimationHelper; resetScale cancels it if it is still
     * running before replacing it.
     */
    public ObjectAnimator scaleAnimator;

    /**
     * DragView.
     *
     * @param launcher        ParallelSpaceLauncherActivity
     * @param sourceView      sourceView
     * @param launcherAppBean LauncherAppBean
     */
    public DragView(ParallelSpaceLauncherActivity launcher, View sourceView,
                    LauncherAppBean launcherAppBean) {
        super(launcher);
        this.sourceView = sourceView;
        // With a null source or launcher the view is only partly built: viewInfo and dragLayer
        // stay null, so show cannot be used and updateViewInfo does nothing.
        if (null == sourceView || null == launcher) {
            return;
        }
        viewInfo = new ViewInfo();
        viewInfo.dragView = this;

        dragLayer = launcher.dragLayer;

        isRtl = SpaceUtils.isLayoutRtl(launcher);

        setImageDrawable(launcherAppBean.icon);
        // The drag image takes the source view's current size, so a source that is not yet laid
        // out gives size 0.
        setLayoutParams(new FrameLayout.LayoutParams(sourceView.getWidth(), sourceView.getHeight()));

        int[] loc = new int[2];
        sourceView.getLocationInWindow(loc);
        int x = loc[0];
        int y = loc[1];
        if (isRtl) {
            // Mirrors x in a right-to-left layout. Example: layer width 1080, x 100 and width 150 give
            // -(1080 - 100 - 150) = -830.
            x = -(dragLayer.getWidth() - x - sourceView.getWidth());
        }

        LogUtils.info(TAG, "startDragView :  " + x + "; " + y);

        startX = x;
        startY = y;
        setX(startX);
        setY(startY);
    }

    public final void updateViewInfo() {
        // Example: at x 100 and y 200 with size 150 x 150, this gives start 100, end 250, top 200,
        // bottom 350 and center (175, 275); the center uses integer division.
        if (viewInfo != null && viewInfo.dragView != null) {
            viewInfo.start = (int) viewInfo.dragView.getX();
            viewInfo.top = (int) viewInfo.dragView.getY();

            viewInfo.end = viewInfo.start + viewInfo.dragView.getWidth();
            viewInfo.bottom = viewInfo.top + viewInfo.dragView.getHeight();
            viewInfo.centerX = (viewInfo.start + viewInfo.end) / 2;
            viewInfo.centerY = (viewInfo.top + viewInfo.bottom) / 2;
        }
    }

    /**
     * ViewInfo.getViewInfo
     *
     * @return ViewInfo
     */
    public ViewInfo getViewInfo() {
        return viewInfo;
    }

    /**
     * resetScale.
     */
    public final void resetScale() {
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }
        // The scale returns to 1 from whatever scale the view has now, so an interrupted
        // enlargement does not jump.
        scaleAnimator = SpringAnimationHelper
                .createScaleAnimator(this, getScaleX(), 1f);
    }

    /**
     * show.
     *
     * @param touchX touchX
     * @param touchY touchY
     */
    public final void show(float touchX, float touchY) {
        LogUtils.debug(TAG, "show : " + touchX + "; registrationY " + touchY);
        LogUtils.debug(TAG, "show DragLayer : " + dragLayer.getWidth() + "; registrationY "
                + dragLayer.getHeight());

        // The view is added to the layer first and then gets an enlarging scale animator from the
        // source view's scale to 1.1.
        dragLayer.addView(this);
        scaleAnimator = SpringAnimationHelper.createScaleAnimator(this,
                this.sourceView.getScaleX(), 1.1f);

        this.registrationX = touchX;
        this.registrationY = touchY;

    }

    /**
     * Holder for the drag view's last measured bounds and center, filled by updateViewInfo.
     */
    public final class ViewInfo {

        public int start;

        public int end;

        public int top;

        public int bottom;

        public int centerX;

        public int centerY;

        public DragView dragView;

        @NonNull
        @Override
        public final String toString() {
            return "ViewInfo" + "[mCenterX:" + centerX + "]," + "[mCenterY" + centerY + "],"
                    + "[mStart" + start + "]," + "[mEnd" + end + "]," + "[mTop" + top + "],"
                    + "[mBottom" + bottom + "]";
        }
    }
}
