/*
 * Interpolates a keyframe's start and end values into one mutable result object per evaluator,
 * chosen by evaluatorType. Type 1 produces a PointF, type 2 a ScaleXY, and type 0 a ColorStops
 * gradient. getValueInternal and evaluatePointF return that same instance on every call, so a
 * caller who keeps the value sees it change on the next evaluation. For PointF and ScaleXY, a
 * non-null result from valueCallback takes precedence over the built-in interpolation.
 */
package parallel;

import android.graphics.PointF;

import java.util.List;

public final class KeyframeEvaluator extends KeyframeAnimationBase {
    public Object reusableValue;
    public final int evaluatorType;

    public KeyframeEvaluator(int type, List keyframes) {
        super(keyframes);
        this.reusableValue = new PointF();
        evaluatorType = type;
        // Any type other than 1 or 2 reads the first keyframe's start value to size the gradient
        // arrays, so an empty keyframe list throws here, and a null start gives 0-length arrays.
        if (type != 1) {
            if (type != 2) {
                int size = 0;
                ColorStops colorStops = (ColorStops) ((Keyframe) keyframes.get(0)).b;
                if (colorStops != null) {
                    size = colorStops.colors.length;
                }
                reusableValue = new ColorStops(new float[size], new int[size]);
            } else {
                reusableValue = new ScaleXY();
            }
        } else {
            reusableValue = new PointF();
        }
    }

    /**
     * x and y are interpolated separately, using xProgress and yProgress; both start and end must
     * be non-null.
     */
    public final PointF evaluatePointF(Keyframe keyframe, float keyframeProgress, float xProgress, float yProgress) {
        Object start = keyframe.b;
        Object end = keyframe.c;
        if (start != null && end != null) {
            PointF startPoint = (PointF) start;
            PointF endPoint = (PointF) end;
            // The callback receives keyframe.g, keyframe.h, both endpoints, the local progress,
            // the start progress and the overall progress; a null return falls back to the
            // reusable point.
            if (valueCallback != null) {
                PointF callbackPoint = (PointF)(valueCallback.evaluate(keyframe.g, keyframe.h,
                        startPoint, endPoint, keyframeProgress, getStartProgress(), progress));
                if (callbackPoint != null) {
                    return callbackPoint;
                }
            }
            PointF point = (PointF) reusableValue;
            float startX = startPoint.x;
            float mapRange = CommonUtils.mapRange(endPoint.x, startX, xProgress, startX);
            float startY = startPoint.y;
            point.set(mapRange, CommonUtils.mapRange(endPoint.y, startY, yProgress, startY));
            return point;
        }
        throw new IllegalStateException("Missing values for keyframe.");
    }

    @Override // parallel.KeyframeAnimationBase
    public final Object getValueInternal(Keyframe keyframe, float keyframeProgress) {
        Object start = keyframe.b;
        Object reused = reusableValue;
        switch (evaluatorType) {
            case 0:
                ColorStops result = (ColorStops) reused;
                ColorStops startStops = (ColorStops) start;
                ColorStops endStops = (ColorStops) keyframe.c;
                int[] startColors = startStops.colors;
                int length = startColors.length;
                int[] endColors = endStops.colors;
                // Both gradients must have the same number of stops; for example, 3 stops against
                // 4 throws. Each position is lerped and each color is blended by keyframeProgress.
                if (length == endColors.length) {
                    for (int i = 0; i < startColors.length; i++) {
                        result.positions[i] = MathUtils.lerp(startStops.positions[i], endStops.positions[i], keyframeProgress);
                        result.colors[i] = SpaceUtils.blendColors(keyframeProgress, startColors[i], endColors[i]);
                    }
                    return result;
                }
                throw new IllegalArgumentException("Cannot interpolate between gradients. Lengths vary (" + startColors.length + " vs " + endColors.length + ")");
            case 1:
                // Uses the same progress on both axes.
                return evaluatePointF(keyframe, keyframeProgress, keyframeProgress, keyframeProgress);
            default:
                Object end = keyframe.c;
                if (start != null && end != null) {
                    ScaleXY startScale = (ScaleXY) start;
                    ScaleXY endScale = (ScaleXY) end;
                    if (valueCallback != null) {
                        ScaleXY callbackScale = (ScaleXY) (valueCallback.evaluate(keyframe.g, keyframe.h,
                                startScale, endScale, keyframeProgress, getStartProgress(), progress));
                        if (callbackScale != null) {
                            return callbackScale;
                        }
                    }
                    ScaleXY scale = (ScaleXY) reused;
                    // The a and b components are each lerped independently.
                    scale.a = MathUtils.lerp(startScale.a, endScale.a, keyframeProgress);
                    scale.b = MathUtils.lerp(startScale.b, endScale.b, keyframeProgress);
                    return scale;
                }
                throw new IllegalStateException("Missing values for keyframe.");
        }
    }

    @Override // parallel.KeyframeAnimationBase
    public final Object getSplitValue(Keyframe keyframe, float keyframeProgress, float xProgress, float yProgress) {
        // Only type 1 supports separate x and y progress. Every other type calls the base
        // implementation and then always throws, because throw null raises a NullPointerException.
        switch (evaluatorType) {
            case 1:
                return evaluatePointF(keyframe, keyframeProgress, xProgress, yProgress);
            default:
                super.getSplitValue(keyframe, keyframeProgress, xProgress, yProgress);
                throw null;
        }
    }
}
