/*
 * Produces a float for a keyframe at progress f. A registered value callback gets the first chance
 * to supply the value. Otherwise the keyframe's start and end values are cached as primitive
 * floats on the keyframe and passed to MiscUtils.lerp together with f.
 */
package parallel;

import java.util.List;

public final class FloatKeyframeAnimation extends KeyframeAnimationBase {
    @Override
    public final Object getValueInternal(Keyframe keyframe, float f) {
        return interpolateValue(keyframe, f);
    }

    public final float getInitialValue() {
        // Evaluates the current keyframe at the current interpolated progress.
        return interpolateValue(this.keyframesWrapper.getCurrentKeyframe(), getInterpolatedProgress());
    }

    public final float interpolateValue(Keyframe<Float> keyframe, float f) {
        // Both ends are required. A keyframe missing either one throws before the callback is
        // consulted.
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        ValueCallback<Float> valueCallback = this.valueCallback;
        Object startValue = keyframe.startValue;
        if (valueCallback != null) {
            Float f2 = valueCallback.getValue(keyframe.startFrame, keyframe.endFrame, (Float) startValue, keyframe.endValue, f, getStartProgress(), this.progress);
            // If the callback returns null, the value falls through to the cached interpolation.
            if (f2 != null) {
                return f2;
            }
        }
        // Each end is unboxed into the keyframe only while its cached field still equals the
        // constant compared here. Later calls on the same keyframe reuse the stored float.
        if (keyframe.startValueFloat == -3.9876458E6f) {
            keyframe.startValueFloat = (Float) startValue;
        }
        float f3 = keyframe.startValueFloat;
        if (keyframe.endValueFloat == -3.9876458E6f) {
            keyframe.endValueFloat = keyframe.endValue.floatValue();
        }
        return MiscUtils.lerp(f3, keyframe.endValueFloat, f);
    }

    public FloatKeyframeAnimation() {
        super(null);
        // Not meant to be called; construction always fails.
        throw null;
    }

    public FloatKeyframeAnimation(List list) {
        super(list);
    }
}
