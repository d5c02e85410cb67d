/*
 * Wraps a LauncherAnimatorListener and forwards each animator callback to it when that listener is
 * non-null, and also sets the view to GONE when the animation ends. The view is hidden before the
 * wrapped onAnimationEnd runs, so that listener already sees it gone. onAnimationCancel only
 * forwards; the hiding happens in onAnimationEnd, which Animator also calls after a cancel.
 */
package parallel;

import android.animation.Animator;
import android.view.View;

/**
 * 动画结束时隐藏视图的动画监听器
 */
public final class VisibilityAnimatorListener implements Animator.AnimatorListener {
    /**
     * 被转发的监听器
     */
    public final Animator.AnimatorListener listener;

    public final View view;

    /**
     * 构造方法
     *
     * @param listener listener
     * @param view     view
     */
    public VisibilityAnimatorListener(final LauncherAnimatorListener listener, final View view) {
        this.listener = listener;
        this.view = view;
    }

    /**
     * 属性动画取消回调.
     *
     * @param animation 传进来的动画的参数.
     */
    @Override
    public void onAnimationCancel(final Animator animation) {
        if (listener != null) {
            listener.onAnimationCancel(animation);
        }
    }

    /**
     * 属性动画结束回调.
     *
     * @param animation 传进来的动画的参数.
     */
    @Override
    public void onAnimationEnd(final Animator animation) {
        // view must be non-null here; only the wrapped listener is null-checked.
        view.setVisibility(View.GONE);
        if (listener != null) {
            listener.onAnimationEnd(animation);
        }
    }

    /**
     * 属性动画重复回调.
     *
     * @param animation 传进来的动画的参数.
     */
    @Override
    public void onAnimationRepeat(final Animator animation) {
        if (listener != null) {
            listener.onAnimationRepeat(animation);
        }
    }

    /**
     * 动画开始播放的时候调用的方法.
     *
     * @param animation 传进来的动画的参数.
     */
    @Override
    public void onAnimationStart(final Animator animation) {
        if (listener != null) {
            listener.onAnimationStart(animation);
        }
    }
}
