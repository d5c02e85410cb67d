/*
 * Supplies a value to a Lottie animation at each frame. evaluate copies the frame bounds, keyframe
 * values and progress figures into one reused FrameInfo and hands it to resolveValue. The base
 * resolveValue ignores the frame and returns the value fixed at construction, which is null for
 * the no-argument form. Subclasses override resolveValue to compute a value per frame.
 */
package parallel;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

public class ValueCallback<T> {
    /**
     * Every evaluate call overwrites the same holder, so a FrameInfo received in resolveValue
     * should not be kept past that call.
     */
    public final FrameInfo<T> holder = new FrameInfo<>();
    @Nullable
    public final T value;

    public ValueCallback() {
        this.value = null;
    }

    public ValueCallback(@Nullable TintColorFilter value) {
        // The cast to T is unchecked, so a mismatch shows up where the value is used, not here.
        this.value = (T) value;
    }

    @Nullable
    public T resolveValue(FrameInfo<T> frameInfo) {
        return this.value;
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY})
    public final void setAnimation(@Nullable BaseKeyframeAnimation<?, ?> animation) {
    }

    @Nullable
    @RestrictTo({RestrictTo.Scope.LIBRARY})
    public final T evaluate(float startFrame, float endFrame,
                            T startValue, T endValue,
                            float interpolatedKeyframeProgress, float linearKeyframeProgress,
                            float overallProgress) {
        this.holder.startFrame = startFrame;
        this.holder.endFrame = endFrame;
        this.holder.startValue = startValue;
        this.holder.endValue = endValue;
        this.holder.interpolatedKeyframeProgress = interpolatedKeyframeProgress;
        this.holder.linearKeyframeProgress = linearKeyframeProgress;
        this.holder.overallProgress = overallProgress;
        return this.resolveValue(this.holder);
    }
}
