/*
 * Builds and starts a View scale animation that sets scaleX and scaleY together through
 * SCALE_PROPERTY, driven by a spring interpolator. Its duration is the spring's estimate capped at
 * 250 ms. When both scales are equal it returns null and starts nothing.
 */
package parallel;

import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public final class SpringAnimationHelper {
    public static final CubicBezierInterpolator SPRING_INTERPOLATOR = new CubicBezierInterpolator(0.31f, 0.98f, 0.33f, 1.0f);
    /**
     * With t = f - 1 it returns (1.15t^5 + 0.15)t^2 + 1, giving 0 at f = 0 and 1 at f = 1. At f =
     * 0.5 it gives about 1.0285, overshooting before settling.
     */
    public static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator() {
        @Override 
        public final float getInterpolation(float f) {
            float f2 = f - 1.0f;
            return ((1.15f * f2 * f2 * f2 * f2 * f2) + 0.15f) * (f2 * f2) + 1.0f;
        }
    };
    public static final Property SCALE_PROPERTY = new Property(Float.class, "scale") {
        
        @Override 
        public final Object get(Object obj) {
            View view = (View) obj;
            // A null view reads as scale 0, and set ignores a null view.
            return view == null ? Float.valueOf(0.0f) : Float.valueOf(view.getScaleX());
        }
        
        @Override 
        public final void set(Object obj, Object obj2) {
            View view = (View) obj;
            Float f = (Float) obj2;
            if (view != null) {
                view.setScaleX(f.floatValue());
                view.setScaleY(f.floatValue());
            }
        }
    };

    public static ObjectAnimator createScaleAnimator(View view, float fromScale, float toScale) {
        long min;
        LogUtils.info("SpringAnimationHelper ", "clickForScaleAnim: fromScale = " + fromScale + " toScale = " + toScale);
        // Callers must expect null when the scales are equal.
        if (Float.compare(fromScale, toScale) == 0) {
            LogUtils.info("SpringAnimationHelper ", " do not need to execute scale animation, fromScale is same as toScale:" + fromScale);
            return null;
        }
        // The third argument is the distance to cover, the absolute difference of the two scales.
        SpringInterpolator springInterpolator = new SpringInterpolator(410.0f, 38.0f, Math.abs(fromScale - toScale), 1.0f, 1.0E-2f);
        float estimatedDuration = springInterpolator.springModel.getEstimatedDuration();
        // Example: an estimate of 180 gives 180 ms, and an estimate of 400 is capped to 250 ms.
        if (Float.compare(estimatedDuration, 250.0f) < 0) {
            min = (long) estimatedDuration;
        } else {
            min = 250;
        }
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, SCALE_PROPERTY, fromScale, toScale);
        ofFloat.setInterpolator(springInterpolator);
        ofFloat.setDuration(min);
        ofFloat.addListener(new ScaleAnimatorListener());
        ofFloat.start();
        return ofFloat;
    }
}
