/*
 * A keyframe animation over Float values; each getCurrentKeyframe call builds a new
 * FloatKeyframeAnimation over the same keyframe list.
 */
package parallel;

import java.util.List;

public final class FloatKeyframes extends KeyframeAnimation<Float, Float> {

    /**
     * This constructor always ends by throwing NullPointerException, so only the list constructor
     * produces an instance.
     */
    public FloatKeyframes() {
        super(null);
        throw new NullPointerException();
    }

    public FloatKeyframes(List keyframes) {
        super(keyframes);
    }

    @Override
    public final BaseKeyframeAnimation<Float, Float> getCurrentKeyframe() {
        return new FloatKeyframeAnimation(keyframes);
    }

}
