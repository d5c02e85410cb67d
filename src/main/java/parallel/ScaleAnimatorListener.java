/*
 * Only the start and end callbacks are overridden; cancel and repeat keep
 * AnimatorListenerAdapter's empty defaults, so the animation itself is never changed.
 */
package parallel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Logs the start and the end of a press scale animation.
 */
public final class ScaleAnimatorListener extends AnimatorListenerAdapter {
    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        LogUtils.debug("SpringAnimationHelper ", " clickForScaleAnim onAnimationEnd");
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // The tag ends with a space, so a log filter must match it exactly.
        LogUtils.debug("SpringAnimationHelper ", " clickForScaleAnim onAnimationStart");
    }
}
