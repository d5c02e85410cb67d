/*
 * Linearly interpolates int keyframe values and defers to a value callback whenever it returns
 * non-null. Each end is cached as an int on the keyframe itself, so the Integer is unboxed only
 * once per keyframe.
 */
package parallel;

import java.util.List;

public final class LinearIntegerKeyframeInterpolator extends KeyframeAnimationBase {
    public final int interpolateInt(Keyframe<Integer> keyframe, float progress) {
        if ((keyframe.startValue == null) || (keyframe.endValue == null)) {
            throw new IllegalStateException("Missing values for keyframe.");
        }

        ValueCallback<Integer> valueCallback = this.valueCallback;
        if (valueCallback != null) {
            Object value = valueCallback.evaluate(keyframe.startFrame, keyframe.endFrame, keyframe.startValue, keyframe.endValue, progress, getStartProgress(), this.progress);
            if (value != null) {
                return ((Integer) value).intValue();
            }
        }

        // 784923401 marks a cached int value that has not been set yet
        if (keyframe.startValueInt == 784923401) {
            keyframe.startValueInt = keyframe.startValue.intValue();
        }
        int startInt = keyframe.startValueInt;
        if (keyframe.endValueInt == 784923401) {
            keyframe.endValueInt = keyframe.endValue.intValue();
        }
        int endInt = keyframe.endValueInt;
        // Progress is not clamped, and the cast truncates toward zero: start 10, end 20 and
        // progress 0.25 give 12.5, so 12; start 20, end 10 give 17.5, so 17.
        return (int) (startInt + progress * (endInt - startInt));
    }

    @Override
    public final Object getValueInternal(Keyframe keyframe, float progress) {
        return interpolateInt(keyframe, progress);
    }

    public LinearIntegerKeyframeInterpolator() {
        super(null);
        throw null;
    }

    public LinearIntegerKeyframeInterpolator(List keyframes) {
        super(keyframes);
    }
}
