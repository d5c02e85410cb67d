/*
 * Turns a progress value into a typed animation value using a list of keyframes. The constructor
 * picks a wrapper by keyframe count (none, one or many), and every lookup of the current keyframe,
 * its range or its cache state goes through that wrapper. setProgress clamps and stores the
 * progress, and it notifies listeners when the wrapper reports a new or animated keyframe.
 * getCurrentKeyframe maps progress to a fraction local to the current keyframe and eases it. It
 * then asks the subclass for the value, and it reuses the last value when the wrapper reports a
 * cached frame.
 */
package parallel;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseKeyframeAnimation<K, A> {

    /**
     * Chosen once in the constructor and never replaced.
     */
    public final KeyframesWrapper<K> keyframesWrapper;
    /**
     * Raw list; notifyListeners casts each element to AnimationListener.
     */
    public final ArrayList listeners;
    /**
     * When true, getStartProgress returns 0, so the value stays at the start of the current
     * keyframe.
     */
    public boolean isDiscrete;
    /**
     * Absolute progress last accepted by setProgress, already clamped to the wrapper's range.
     */
    public float progress;
    /**
     * Last computed value, returned as is when the wrapper reports a cached frame.
     */
    @Nullable
    public A value;
    /**
     * -1 marks "not read yet"; setProgress fills it from the wrapper on first use.
     */
    public float cachedStartProgress;
    /**
     * -1 marks "not read yet"; getEndProgress fills it lazily.
     */
    public float cachedEndProgress;
    /**
     * While non-null, getCurrentKeyframe recomputes on every call and skips the wrapper's cache
     * check.
     */
    @Nullable
    public ValueCallback<A> valueCallback;

    public interface AnimationListener {
        void onValueChanged();
    }

    /**
     * isCachedFrame and isNewKeyframe may update wrapper state as a side effect, so calling them
     * twice with the same progress can give different answers.
     */
    public interface KeyframesWrapper<T> {
        boolean isEmpty();

        @FloatRange(from = 0.0, to = 1.0)
        float getStartProgress();

        @FloatRange(from = 0.0, to = 1.0)
        float getEndProgress();

        Keyframe<T> getCurrentKeyframe();

        boolean isCachedFrame(float progress);

        boolean isNewKeyframe(float progress);
    }

    /**
     * Used for an empty keyframe list; getCurrentKeyframe and isCachedFrame throw, so callers must
     * check isEmpty first, as setProgress does.
     */
    public static final class EmptyKeyframesWrapper<T> implements KeyframesWrapper<T> {
        @Override
        public final boolean isEmpty() {
            return true;
        }

        @Override
        public final float getStartProgress() {
            return 0f;
        }

        @Override
        public final float getEndProgress() {
            return 1f;
        }

        @Override
        public final Keyframe<T> getCurrentKeyframe() {
            throw new IllegalStateException("not implemented");
        }

        @Override
        public final boolean isCachedFrame(float progress) {
            throw new IllegalStateException("not implemented");
        }

        @Override
        public final boolean isNewKeyframe(float progress) {
            return false;
        }
    }

    public static final class SingleKeyframeWrapper<T> implements KeyframesWrapper<T> {
        @NonNull
        public final Keyframe<T> keyframe;
        /**
         * -1 lies outside the 0 to 1 progress range, so the first isCachedFrame call reports a
         * miss.
         */
        public float cachedProgress;

        public SingleKeyframeWrapper(List<? extends Keyframe<T>> keyframes) {
            this.cachedProgress = -1f;
            // The constructor only builds this wrapper for a list of exactly one keyframe.
            this.keyframe = keyframes.get(0);
        }


        @Override
        public final boolean isEmpty() {
            return false;
        }

        @Override
        public final float getStartProgress() {
            return this.keyframe.getStartProgress();
        }

        @Override
        public final float getEndProgress() {
            return this.keyframe.getEndProgress();
        }

        @Override
        public final Keyframe<T> getCurrentKeyframe() {
            return this.keyframe;
        }

        @Override
        public final boolean isCachedFrame(float progress) {
            // Exact float comparison; on a miss it records the progress, so an immediate repeat
            // call with the same value returns true.
            if (this.cachedProgress == progress) {
                return true;
            } else {
                this.cachedProgress = progress;
                return false;
            }
        }

        @Override
        public final boolean isNewKeyframe(float progress) {
            // With one keyframe the frame never changes, so listeners are told only when that
            // keyframe is animated rather than static.
            return !this.keyframe.isStatic();
        }
    }

    public final static class MultiKeyframesWrapper<T> implements KeyframesWrapper<T> {

        @NonNull
        public Keyframe<T> currentKeyframe;

        /**
         * Together with lastProgress, records the state seen at the last isCachedFrame miss.
         */
        public Keyframe<T> previousKeyframe = null;

        public float lastProgress = -1f;

        public final List<? extends Keyframe<T>> keyframes;

        public MultiKeyframesWrapper(List<? extends Keyframe<T>> keyframes) {
            this.keyframes = keyframes;
            // currentKeyframe is still null here, so findKeyframe's skip of the current keyframe
            // excludes nothing.
            this.currentKeyframe = findKeyframe(0f);
        }

        @Override
        public final boolean isEmpty() {
            return false;
        }

        @Override
        public final float getStartProgress() {
            return this.keyframes.get(0).getStartProgress();
        }

        @Override
        public final float getEndProgress() {
            return this.keyframes.get(this.keyframes.size() - 1).getEndProgress();
        }

        @NonNull
        @Override
        public final Keyframe<T> getCurrentKeyframe() {
            return this.currentKeyframe;
        }

        @Override
        public final boolean isCachedFrame(float progress) {
            // A hit needs both the same keyframe object and the same progress; any change is
            // recorded for the next call.
            if (this.previousKeyframe == this.currentKeyframe && this.lastProgress == progress) {
                return true;
            }
            this.previousKeyframe = this.currentKeyframe;
            this.lastProgress = progress;
            return false;
        }

        @Override
        public final boolean isNewKeyframe(float progress) {
            // The range is half-open, so progress equal to the end moves on to findKeyframe; for a
            // keyframe from 0.2 to 0.5, a progress of 0.5 triggers a lookup.
            if (currentKeyframe.getStartProgress() <= progress && progress < currentKeyframe.getEndProgress()) {
                return !this.currentKeyframe.isStatic();
            }
            this.currentKeyframe = findKeyframe(progress);
            // Any switch counts as new, even one to a static keyframe.
            return true;
        }

        /**
         * Checks the last keyframe first, so any progress at or past its start picks it. It then
         * scans the middle keyframes from back to front and falls back to the first. For ranges
         * [0,0.3), [0.3,0.6) and [0.6,1], progress 0.45 returns the second and 0.1 returns the
         * first.
         */
        public final Keyframe<T> findKeyframe(float progress) {
            List<? extends Keyframe<T>> k = keyframes;
            Keyframe<T> firstKeyframe = k.get(0);
            @NonNull
            Keyframe<T> keyframe = k.get(k.size() - 1);
            if (progress >= keyframe.getStartProgress()) {
                return keyframe;
            }
            for (int i = (k.size() - 2); i >= 1; i--) {
                Keyframe<T> tempKeyframe = k.get(i);
                // A middle keyframe identical to currentKeyframe is never returned from this loop.
                if ((this.currentKeyframe != tempKeyframe) && progress >= tempKeyframe.getStartProgress() && progress < tempKeyframe.getEndProgress()) {
                    return tempKeyframe;
                }
            }

            return firstKeyframe;
        }
    }

    public BaseKeyframeAnimation(List<? extends Keyframe<K>> keyframes) {
        this.listeners = new ArrayList(1);
        this.isDiscrete = false;
        this.progress = 0.0f;
        this.value = null;
        this.cachedStartProgress = -1.0f;
        this.cachedEndProgress = -1.0f;
        // 0 keyframes give the empty wrapper, 1 gives the single wrapper, and more give the multi
        // wrapper.
        if (keyframes.isEmpty()) {
            this.keyframesWrapper = new EmptyKeyframesWrapper<K>();
        } else if (keyframes.size() == 1) {
            this.keyframesWrapper = new SingleKeyframeWrapper(keyframes);
        } else {
            this.keyframesWrapper = new MultiKeyframesWrapper(keyframes);
        }
    }

    public @FloatRange(from = 0.0, to = 1.0) float getEndProgress() {
        // Reads the wrapper only once; later calls return the cached value.
        if (this.cachedEndProgress == -1.0f) {
            this.cachedEndProgress = this.keyframesWrapper.getEndProgress();
        }
        return this.cachedEndProgress;
    }

    public void addUpdateListener(AnimationListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Applies the current keyframe's interpolator to its local fraction; a null or static keyframe
     * yields 0.
     */
    @FloatRange(from = 0.0, to = 1.0)
    public final float getInterpolatedProgress() {
        Keyframe<K> keyframe = this.keyframesWrapper.getCurrentKeyframe();
        if (keyframe == null || keyframe.isStatic()) {
            return 0.0f;
        }
        return keyframe.interpolator.getInterpolation(getStartProgress());
    }

    /**
     * Returns the fraction of the way through the current keyframe, not the animation's start: for
     * a keyframe from 0.2 to 0.6 and progress 0.3, it gives (0.3 - 0.2) / 0.4 = 0.25.
     */
    public final @FloatRange(from = 0.0, to = 1.0) float getStartProgress() {
        if (this.isDiscrete) {
            return 0.0f;
        }
        Keyframe<K> keyframe = this.keyframesWrapper.getCurrentKeyframe();
        if (keyframe.isStatic()) {
            return 0.0f;
        }
        return (this.progress - keyframe.getStartProgress())
                / (keyframe.getEndProgress() - keyframe.getStartProgress());
    }

    /**
     * With no value callback, the wrapper's cache check runs and updates its state; while a
     * callback is set, the check is skipped by short-circuit evaluation.
     */
    public A getCurrentKeyframe() { // getValue
        float startProgress = getStartProgress();
        if (this.valueCallback != null || !this.keyframesWrapper.isCachedFrame(startProgress)) {
            A value;
            Keyframe<K> keyframe = this.keyframesWrapper.getCurrentKeyframe();
            // The split path is taken only when both per-axis interpolators are present; otherwise
            // one eased fraction is used for the whole value.
            if (keyframe.xInterpolator == null || keyframe.yInterpolator == null) {
                value = this.getValueInternal(keyframe, this.getInterpolatedProgress());
            } else {
                float interpolationX = keyframe.xInterpolator.getInterpolation(startProgress);
                float interpolationY = keyframe.yInterpolator.getInterpolation(startProgress);

                // Passes the raw local fraction along with the separately eased x and y fractions.
                value = getSplitValue(keyframe, startProgress, interpolationX, interpolationY);
            }
            this.value = value;
            return value;
        }
        return this.value;
    }

    public A getSplitValue(Keyframe<K> keyframe, float startProgress, float xInterpolationProgress, float yInterpolationProgress) {
        // Subclasses that support per-axis keyframes must override this; the base version always
        // throws.
        throw new UnsupportedOperationException("This animation does not support split dimensions!");
    }

    /**
     * Subclasses map a keyframe and an eased fraction to the animated value.
     */
    public abstract A getValueInternal(Keyframe<K> keyframe, float progress);

    public void notifyListeners() {
        int i = 0;
        // The size is re-read on every pass, so a listener added during notification is also
        // called.
        while (i < this.listeners.size()) {
            ((AnimationListener) this.listeners.get(i)).onValueChanged();
            i++;
        }
    }

    /**
     * 设置Animation的progress，关键帧变化时通知所有监听者
     */
    public void setProgress(@FloatRange(from = 0.0d, to = 1.0d) float progress) {
        float startProgress;
        // With no keyframes there is nothing to animate, and progress stays unchanged.
        if (this.keyframesWrapper.isEmpty()) {
            return;
        }
        if (this.cachedStartProgress == -1.0f) {
            this.cachedStartProgress = this.keyframesWrapper.getStartProgress();
        }
        // Out-of-range input is clamped: with a range of 0.2 to 0.8, an input of 0.1 becomes 0.2
        // and 0.9 becomes 0.8.
        if (progress < this.cachedStartProgress) {
            if (this.cachedStartProgress == -1.0f) {
                this.cachedStartProgress = this.keyframesWrapper.getStartProgress();
            }
            startProgress = this.cachedStartProgress;
        } else {
            startProgress = progress > getEndProgress() ? getEndProgress() : progress;
        }
        // An unchanged progress returns without notifying; because progress starts at 0, a first
        // call that clamps to 0 does nothing.
        if (startProgress == this.progress) {
            return;
        }
        // Stored before notifying, so listeners that read the value see the new progress.
        this.progress = startProgress;
        // In the multi wrapper this call also moves currentKeyframe when progress crosses into
        // another keyframe.
        if (this.keyframesWrapper.isNewKeyframe(startProgress)) {
            notifyListeners();
        }
    }

    public final void setValueCallback(@Nullable ValueCallback<A> valueCallback) {
        // The old callback is detached before the new one is attached, so only the current
        // callback points at this animation through this method.
        if (this.valueCallback != null) {
            this.valueCallback.setAnimation(null);
        }
        this.valueCallback = valueCallback;
        if (valueCallback != null) {
            valueCallback.setAnimation(this);
        }
    }
}
