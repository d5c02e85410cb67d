/*
 * Holds one animation segment: start and end values, the frame range it covers within a
 * LottieComposition, and optional interpolators for the whole value or for x and y separately.
 * getStartProgress and getEndProgress turn the frame range into fractions of the composition's
 * length and cache them in startProgress and endProgress, with Float.MIN_VALUE as the
 * not-yet-computed mark. Keyframes built without a composition, such as the single-value and
 * ColorStops ones, always span 0 to 1 and, having no interpolator, count as static.
 */
package parallel;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;

public class Keyframe<T> {

    @Nullable public final LottieComposition composition;
    public final float startFrame;
    @Nullable public final Interpolator interpolator;
    @Nullable public final Interpolator xInterpolator;
    @Nullable public final Interpolator yInterpolator;
    @Nullable public final T startValue;
    @Nullable public T endValue;
    @Nullable public Float endFrame;

    /**
     * Float.MIN_VALUE marks a progress that has not been computed yet; the getters fill these in
     * on their first call.
     */
    public float startProgress = Float.MIN_VALUE;
    public float endProgress = Float.MIN_VALUE;

    public float startValueFloat = -3987645.8f;

    public float endValueFloat = -3987645.8f;
    public int startValueInt = 784923401;
    public int endValueInt = 784923401;

    public PointF startValuePoint = null;
    public PointF endValuePoint = null;

    public Keyframe(
        LottieComposition composition,
        @Nullable T startValue,
        @Nullable T endValue,
        @Nullable Interpolator interpolator,
        float startFrame,
        @Nullable Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Used for split x and y interpolation, so the shared interpolator is null and endFrame starts
     * null, which makes getEndProgress give 1 unless endFrame is set before its first call.
     */
    public Keyframe(
        LottieComposition composition,
        @Nullable Object startValue,
        @Nullable Object endValue,
        @Nullable Interpolator xInterpolator,
        @Nullable Interpolator yInterpolator,
        float startFrame) {
        this.composition = composition;
        this.startValue = (T) startValue;
        this.endValue = (T) endValue;
        this.interpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = null;
    }

    public Keyframe(
        LottieComposition composition,
        @Nullable PointF startValue,
        @Nullable PointF endValue,
        @Nullable Interpolator interpolator,
        @Nullable Interpolator xInterpolator,
        @Nullable Interpolator yInterpolator,
        float startFrame,
        @Nullable Float endFrame) {
        this.composition = composition;
        this.startValue = (T) startValue;
        this.endValue = (T) endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Builds a constant keyframe: start and end are the same value over the widest frame range,
     * with no composition.
     */
    public Keyframe(T startEndValue) {
        this.composition = null;
        this.startValue = startEndValue;
        this.endValue = startEndValue;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    public Keyframe(ColorStops startEndColorStops, ColorStops endColorStops) {
        this.composition = null;
        this.startValue = (T) startEndColorStops;
        this.endValue = (T) endColorStops;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    public final float getEndProgress() {
        if (composition == null) {
            return 1f;
        }
        // The cache is filled once; a later change to endFrame does not change the stored
        // endProgress.
        if (endProgress == Float.MIN_VALUE) {
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                float startProgress = getStartProgress();
                // Frame span as a fraction of the composition's length: for a composition from 0
                // to 60 with startFrame 15 and endFrame 45, start progress is 0.25, this is 0.5,
                // and end progress is 0.75.
                float endValueProgress = (endFrame - startFrame) / (composition.endFrame - composition.startFrame);
                endProgress = startProgress + endValueProgress;
            }
        }
        return endProgress;
    }

    public final float getStartProgress() {
        if (composition == null) {
            return 0f;
        }
        if (startProgress == Float.MIN_VALUE) {
            float compositionStart = composition.startFrame;
            // With the composition running from 0 to 60 and startFrame 15, this is 15 / 60 = 0.25.
            startProgress = (startFrame - compositionStart) / (composition.endFrame - compositionStart);
        }
        return startProgress;
    }

    /**
     * True only when no interpolator of any kind was given, as with the single-value and
     * ColorStops constructors.
     */
    public final boolean isStatic() {
        return interpolator == null && xInterpolator == null && yInterpolator == null;
    }


    @Override
    public final String toString() {
        return "Keyframe{"
            + "startValue="
            + startValue
            + ", endValue="
            + endValue
            + ", startFrame="
            + startFrame
            + ", endFrame="
            + endFrame
            + ", interpolator="
            + interpolator
            + '}';
    }
}
