/*
 * Keyframe animation with no keyframes whose value always comes from the value callback. The
 * callback receives the fixed default as both start and end value, and the current progress for
 * each progress argument, so a null callback fails on the first value read.
 */
package parallel;

import androidx.annotation.Nullable;

import java.util.Collections;

public final class StaticKeyframeAnimation<K, A> extends BaseKeyframeAnimation<K, A> {
    public final A defaultValue;

    public StaticKeyframeAnimation(ValueCallback<A> valueCallback, @Nullable A obj) {
        super(Collections.emptyList());
        setValueCallback(valueCallback);
        this.defaultValue = obj;
    }

    @Override
    public final A getCurrentKeyframe() {
        ValueCallback<A> valueCallback = this.valueCallback;
        float f = this.progress;
        A obj = this.defaultValue;
        return valueCallback.evaluate(0.0f, 0.0f, obj, obj, f, f, f);
    }

    /**
     * Fixed at 1 because there are no keyframes to derive an end from.
     */
    @Override
    public final float getEndProgress() {
        return 1.0f;
    }

    @Override
    public final A getValueInternal(Keyframe<K> keyframe, float f) {
        return getCurrentKeyframe();
    }

    /**
     * Listeners are told of changes only while a value callback is set.
     */
    @Override
    public final void notifyListeners() {
        if (this.valueCallback != null) {
            super.notifyListeners();
        }
    }

    /**
     * Stores progress directly and notifies no listeners from here; the new value is read on the
     * next getCurrentKeyframe call.
     */
    @Override
    public final void setProgress(float f) {
        this.progress = f;
    }
}
