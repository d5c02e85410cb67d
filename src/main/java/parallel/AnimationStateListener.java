/*
 * Holds a deferred progress command for a LottieDrawable and applies it according to mode. When
 * mode 1 or any higher mode finds no composition yet, it queues a fresh copy of itself in
 * lazyCompositionTasks, to run once a composition is available.
 */
package parallel;

import com.airbnb.lottie.LottieDrawable;

public final class AnimationStateListener implements LottieDrawable.LazyCompositionTask {
    public final float progress;
    public final LottieDrawable drawable;
    public final int mode;

    public AnimationStateListener(LottieDrawable lottieDrawable, float progress, int mode) {
        this.mode = mode;
        this.drawable = lottieDrawable;
        this.progress = progress;
    }

    @Override
    public final void run(LottieComposition composition) {
        // Mode 0 passes progress straight to w. Mode 1 turns progress into a frame between the
        // composition's start and end frames. Any other mode sets the maximum frame the same way.
        switch (this.mode) {
            case 0:
                this.drawable.w(this.progress);
                return;
            case 1:
                LottieComposition minComposition = this.drawable.composition;
                if (minComposition == null) {
                    this.drawable.lazyCompositionTasks.add(new AnimationStateListener(this.drawable, this.progress, 1));
                    return;
                } else {
                    // The interpolated frame is truncated to an int before it is passed on.
                    this.drawable.u((int) MathUtils.lerp(minComposition.startFrame, minComposition.endFrame, this.progress));
                    return;
                }
            default:
                LottieComposition maxComposition = this.drawable.composition;
                if (maxComposition == null) {
                    this.drawable.lazyCompositionTasks.add(new AnimationStateListener(this.drawable, this.progress, 2));
                    return;
                } else {
                    float lerp = MathUtils.lerp(maxComposition.startFrame, maxComposition.endFrame, this.progress);
                    LottieValueAnimator animator = this.drawable.animator;
                    // The current minFrame is kept, so only the upper bound of playback moves.
                    animator.setMinAndMaxFrames(animator.minFrame, lerp);
                    return;
                }
        }
    }
}
