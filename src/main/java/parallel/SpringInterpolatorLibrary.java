package parallel;

/**
 * The constructors of SpringInterpolator that the app never calls, moved unchanged out of it:
 * they build the spring from the animation library's SpringForce and AnimationProperties, which
 * are absent. The app only builds it from stiffness, damping, distance, velocity and threshold;
 * this file stays out of the build.
 */
public final class SpringInterpolatorLibrary {

    public static final class SpringInterpolator extends SpringAnimation<SpringInterpolator> {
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
}
