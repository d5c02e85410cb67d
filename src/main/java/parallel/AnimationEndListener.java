/*
 * When an animation ends, runs the optional end action and then removes the finished AnimatorSet
 * from the shared animators list, so that set is no longer tracked there. Each step is skipped
 * when its field is null.
 */
package parallel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.List;

public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final Runnable endAction;

    public final List animators;

    public final AnimatorSet animatorSet;

    public AnimationEndListener(Runnable finalDelayedRunnable, ArrayList animators, AnimatorSet animatorSet) {
        this.endAction = finalDelayedRunnable;
        this.animators = animators;
        this.animatorSet = animatorSet;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (this.endAction != null) {
            this.endAction.run();
        }
        if (this.animators != null) {
            this.animators.remove(this.animatorSet);
        }
    }
}
