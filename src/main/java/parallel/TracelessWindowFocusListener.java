/*
 * Pauses and resumes the Lottie animations of the hint dialog in a TracelessSettingActivity as
 * window focus changes. It acts only while the dialog adapter and the hint dialog both exist and
 * the dialog is showing.
 */
package parallel;

import android.app.Dialog;
import android.view.ViewTreeObserver;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.parallelspace.setting.desktop.TracelessSettingActivity;

/**
 * 页面获取焦点后reStartDialogAnimLoop失焦后stopDialogAnimLoop
 */
public final class TracelessWindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {

    public final TracelessSettingActivity activity;

    public TracelessWindowFocusListener(TracelessSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            if (activity.dialogAdapter != null && activity.hintDialog != null && activity.hintDialog.isShowing()) {
                LogUtils.info("TracelessSettingActivity1", "reStartDialogAnimLoop");
                // Focus resumes only the current page's animation, and only if it is not already
                // animating.
                LottieAnimationView lottieView = activity.dialogAdapter.getAnimationView(activity.dialogCurrentPage);
                if (lottieView != null && !lottieView.isAnimating()) {
                    lottieView.resumeAnimation();
                }
            }
            return;
        }
        if (activity.dialogAdapter != null && activity.hintDialog != null && activity.hintDialog.isShowing()) {
            LogUtils.info("TracelessSettingActivity1", "stopDialogAnimLoop");
            // Losing focus pauses the animation on every page, not only the current one.
            for (int i = 0; i < activity.dialogAdapter.getCount(); i++) {
                LottieAnimationView lottieView = activity.dialogAdapter.getAnimationView(i);
                if (lottieView != null) {
                    lottieView.pauseAnimation();
                }
            }
        }
    }
}
