/*
 * Animator listener that re-enables dragging on the launcher's drag layer when an animation ends
 * or is cancelled. The start and repeat callbacks do nothing.
 */
package parallel;

import android.animation.Animator;

import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;

public final class LauncherAnimatorListener implements Animator.AnimatorListener {
    public final ParallelSpaceLauncherActivity activity;

    public LauncherAnimatorListener(ParallelSpaceLauncherActivity launcher) {
        this.activity = launcher;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animation) {
        // Cancel is handled like end, so dragging is turned back on whichever way the animation
        // stops.
        activity.dragLayer.setDragEnable(true);
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animation) {
        activity.dragLayer.setDragEnable(true);
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationRepeat(Animator animation) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animation) {
    }
}
