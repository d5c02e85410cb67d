/*
 * Produces an int for a keyframe at a given progress. A value callback can override the result;
 * otherwise the start and end values are blended.
 */
package parallel;

import java.util.List;

public final class IntegerKeyframeInterpolator extends KeyframeAnimationBase {
    public final int interpolateInt(Keyframe<Integer> keyframe, float progress) {
        // Both ends must be present, because the callback and the blend each receive them.
        if ((keyframe.startValue == null) || (keyframe.endValue == null)) {
            throw new IllegalStateException("Missing values for keyframe.");
        }

        ValueCallback<Integer> valueCallback = this.valueCallback;
        if (valueCallback != null) {
            // A non-null callback result wins, and null falls through to the default blend.
            Object value = valueCallback.evaluate(keyframe.startFrame, keyframe.endFrame, keyframe.startValue, keyframe.endValue, progress, getStartProgress(), this.progress);
            if (value != null) {
                return ((Integer) value).intValue();
            }
        }
        // Progress is clamped to 0..1 first, so 1.4 is treated as 1.0 and -0.2 as 0.0.
        return DeviceUtils.blendColors(MathUtils.clamp(progress, 0.0F, 1.0F), keyframe.startValue, keyframe.endValue.intValue());
    }

    @Override
    public final Object getValueInternal(Keyframe keyframe, float progress) {
        return interpolateInt(keyframe, progress);
    }

    public IntegerKeyframeInterpolator(List keyframes) {
        super(keyframes);
    }

    public IntegerKeyframeInterpolator() {
        super(null);
        throw null;
    }
}
