/*
 * Spring-based interpolator that maps animation progress through a DecayCurve, whose start is
 * snapped to 0 and whose target and initial velocity are given at construction. getDuration
 * reports the curve's estimated duration. getInterpolation scales the input by that duration and
 * divides by 1000 to get the curve time. It then normalises the position by the travel distance,
 * so progress 1.0 returns exactly 1.0. For example, with a distance of 100, a position of 50 gives
 * 0.5. When the distance is below 1e-5, it divides instead by the distance plus the first
 * extremum's absolute x.
 */
package parallel;

import android.util.Log;
import android.view.animation.PathInterpolator;

public final class SpringInterpolator extends SpringAnimation<SpringInterpolator> {
    static {
        new PathInterpolator(0.51f, 0.86f, 0.7f, 0.93f);
    }

    public SpringInterpolator(float stiffness, float damping, float endPosition, float velocity, float scale) {
        super(new OffsetHolder());
        // The curve is snapped to 0, then aimed at the target with the given velocity; the
        // threshold is 0.75 times the given scale.
        DecayCurve decayCurve = new DecayCurve(stiffness, damping, 0.75f * scale);
        decayCurve.snap(0.0f);
        decayCurve.setEndPosition(endPosition, velocity, -1L);
        springModel = decayCurve;
    }

    @Override
    public final float getDuration() {
        return springModel.getEstimatedDuration();
    }

    @Override
    public final float getInterpolation(float input) {
        super.getInterpolation(input);
        if (Float.compare(input, 1.0f) != 0) {
            float time = (input * springModel.getEstimatedDuration()) / 1000.0f;
            float position = springModel.getPosition(time);
            if (springModel.isAtEquilibrium(time)) {
                // Only logs when the curve reports equilibrium at this time; the value returned is
                // unaffected.
                Log.i("zl", "done at" + time);
            }
            float distance = springModel.getEndPosition() - springModel.getStartPosition();
            float extendedDistance = (springModel instanceof DecayCurve ? Math.abs(((DecayCurve) springModel).getFirstExtremumX()) : 0.0f) + distance;
            if (Math.abs(distance) < 1.0E-5f) {
                return (position + extendedDistance) / extendedDistance;
            }
            return position / distance;
        }
        return 1.0f;
    }
}
