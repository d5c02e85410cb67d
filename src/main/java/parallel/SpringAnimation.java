package parallel;

import android.animation.TimeInterpolator;

/**
 * Base of the spring interpolators: holds the value the spring moves and the spring model that
 * drives it; the subclass gives the duration and the curve.
 */
public abstract class SpringAnimation<T extends SpringAnimation<T>> implements TimeInterpolator {
    public final OffsetHolder holder;
    public DecayCurve springModel;

    public SpringAnimation(OffsetHolder holder) {
        this.holder = holder;
    }

    /**
     * How long the spring takes to settle, in milliseconds.
     */
    public abstract float getDuration();

    /**
     * Returns the input unchanged; the subclass gives the curve.
     */
    @Override
    public float getInterpolation(float input) {
        return input;
    }
}
