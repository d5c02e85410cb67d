package parallel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;

/**
 * Ends the enter animation: once the video layer has faded out, the desktop takes drags again.
 */
public final class AnimationEndCallback extends AnimatorListenerAdapter {
    public final ParallelSpaceLauncherActivity activity;

    public AnimationEndCallback(ParallelSpaceLauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.dragLayer.setDragEnable(true);
    }
}
