/*
 * Forwards every animator callback to an optional delegate, and silently drops a callback when
 * there is no delegate. On end it also hides the wrapped view and tells the owning AnimationUtil
 * that the text animation finished. The constructor stores an AnimationEndCallback in an
 * AnimatorListener field, so that callback type must itself be an AnimatorListener.
 */
package parallel;

import android.animation.Animator;
import android.view.View;
import android.widget.FrameLayout;

public final class AnimTextEndListener implements Animator.AnimatorListener {
    public final AnimationUtil owner;
    public final Animator.AnimatorListener delegate;
    public final View view;

    public AnimTextEndListener(AnimationUtil spaceState, AnimationEndCallback delegate, FrameLayout frameLayout) {
        this.owner = spaceState;
        this.delegate = delegate;
        this.view = frameLayout;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        Animator.AnimatorListener animatorListener = this.delegate;
        if (animatorListener != null) {
            animatorListener.onAnimationCancel(animator);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        LogUtils.info("ProcessAnimTextListener", "onAnimationEnd");
        this.view.setVisibility(View.GONE);
        this.owner.onProcessAnimTextEnd();
        Animator.AnimatorListener animatorListener = this.delegate;
        if (animatorListener != null) {
            animatorListener.onAnimationEnd(animator);
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        Animator.AnimatorListener animatorListener = this.delegate;
        if (animatorListener != null) {
            animatorListener.onAnimationRepeat(animator);
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        Animator.AnimatorListener animatorListener = this.delegate;
        if (animatorListener != null) {
            animatorListener.onAnimationStart(animator);
        }
    }
}
