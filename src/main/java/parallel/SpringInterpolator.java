package parallel;

import android.util.Log;
import android.view.animation.PathInterpolator;

/**
 * Drives normalized interpolation from a DecayCurve that runs from 0 to its end position.
 */
public final class SpringInterpolator extends SpringAnimation<SpringInterpolator> {
    static {
        new PathInterpolator(0.51f, 0.86f, 0.7f, 0.93f);
    }

    public SpringInterpolator(float stiffness, float damping, float endPosition, float velocity, float scale) {
        super(new OffsetHolder());
        // Every constructor here snaps the curve to 0, then aims it at the target. Here the target
        // takes the given velocity and the threshold scale is 0.75 times the given scale.
        DecayCurve decayCurve = new DecayCurve(stiffness, damping, 0.75f * scale);
        decayCurve.snap(0.0f);
        decayCurve.setEndPosition(endPosition, velocity, -1L);
        b = decayCurve;
    }

    @Override
    public final float b() {
        return b.getEstimatedDuration();
    }

    @Override
    public final float getInterpolation(float input) {
        super.getInterpolation(input);
        // Input 1 returns exactly 1, so the animation ends on its target.
        if (Float.compare(input, 1.0f) != 0) {
            // Maps input 0 to 1 onto the estimated duration, divided by 1000. For example, input
            // 0.5 with duration 400 gives 0.2.
            float time = (input * b.getEstimatedDuration()) / 1000.0f;
            float position = b.getPosition(time);
            if (b.isAtEquilibrium(time)) {
                Log.i("zl", "done at" + time);
            }
            float distance = b.getEndPosition() - b.getStartPosition();
            float extendedDistance = (b instanceof DecayCurve ? Math.abs(((DecayCurve) b).getFirstExtremumX()) : 0.0f) + distance;
            if (Math.abs(distance) < 1.0E-5f) {
                return (position + extendedDistance) / extendedDistance;
            }
            // Dividing by the distance makes 0 the start and 1 the end position.
            return position / distance;
        }
        return 1.0f;
    }

    public <K> SpringInterpolator(FloatProperty<K> floatProperty) {
        super(floatProperty, null);
        // The defaults are stiffness 800, damping 15, target 1 and velocity 0.
        DecayCurve decayCurve = new DecayCurve(800.0f, 15.0f, c());
        decayCurve.snap(0.0f);
        decayCurve.setEndPosition(1.0f, 0.0f, -1L);
        b = decayCurve;
    }

    public SpringInterpolator(FloatProperty floatProperty, SpringForce floatValueHolder) {
        super(floatProperty, floatValueHolder);
    }

    public SpringInterpolator(AnimationProperties.ValueProperty property, float stiffness, float damping, float endPosition) {
        super(property, null);
        DecayCurve decayCurve = new DecayCurve(stiffness, damping, c());
        decayCurve.snap(0.0f);
        decayCurve.setEndPosition(endPosition, 0.0f, -1L);
        b = decayCurve;
    }

    public SpringInterpolator(float stiffness, float damping) {
        super(new OffsetHolder());
        DecayCurve decayCurve = new DecayCurve(stiffness, damping, c());
        // Scales the default threshold by the 0 to 1 range, which leaves it unchanged.
        decayCurve.setValueThreshold(Math.abs(1.0f) * DecayCurve.DEFAULT_VALUE_THRESHOLD);
        decayCurve.snap(0.0f);
        decayCurve.setEndPosition(1.0f, 0.0f, -1L);
        b = decayCurve;
    }

    public SpringInterpolator(OffsetHolder floatValueHolder) {
        super(floatValueHolder);
        DecayCurve decayCurve = new DecayCurve(800.0f, 15.0f, c());
        decayCurve.setValueThreshold(Math.abs(1.0f) * DecayCurve.DEFAULT_VALUE_THRESHOLD);
        decayCurve.snap(0.0f);
        decayCurve.setEndPosition(1.0f, 0.0f, -1L);
        b = decayCurve;
    }
}
