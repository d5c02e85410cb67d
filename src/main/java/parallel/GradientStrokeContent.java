/*
 * Strokes a path with a linear or radial gradient whose start point, end point and colour stops
 * are animated. The shader is built lazily and cached by the quantized progress of those three
 * animations. draw looks up or builds the shader, applies the parent matrix to it and hands the
 * stroke itself to the superclass. A value callback keyed by DisplayConstants.INTEGER_ARRAY
 * replaces the gradient colours and empties both caches.
 */
package parallel;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.GradientType;
import com.airbnb.lottie.model.content.ShapeStroke;

public final class GradientStrokeContent extends StrokeContent2 {
    public final String name;

    public final boolean hidden;
    public final GradientType gradientType;
    /**
     * Keyed by getGradientHash; entries are removed only when the colour callback changes.
     */
    public final LongSparseArray<LinearGradient> linearGradientCache =
            new LongSparseArray<>();
    public final LongSparseArray<RadialGradient> radialGradientCache =
            new LongSparseArray<>();
    public final RectF boundsRect = new RectF();
    /**
     * Number of quantization steps applied to each animation's progress in getGradientHash.
     */
    public final int cacheSteps;
    public final BaseKeyframeAnimation<PointF, PointF> startPointAnimation;
    public final BaseKeyframeAnimation<PointF, PointF> endPointAnimation;
    public final BaseKeyframeAnimation<ColorStops, ColorStops> colorAnimation;

    @Nullable
    public StaticKeyframeAnimation colorCallbackAnimation;

    public GradientStrokeContent(
            LottieDrawable lottieDrawable, com.airbnb.lottie.model.layer.a layer, com.airbnb.lottie.model.content.a stroke) {
        super(
                lottieDrawable,
                layer,
                toCap(stroke.h),
                toJoin(stroke.i),
                stroke.j,
                stroke.d,
                stroke.g,
                stroke.k,
                stroke.l);

        name = stroke.a;
        gradientType = stroke.b;
        hidden = stroke.m;
        // Truncated toward zero. A value of 100 from lottieDrawable.a_4.b() gives 3 steps.
        // Anything below 32 gives 0, and then every frame shares the hash 17.
        cacheSteps = (int) (lottieDrawable.a_4.b() / 32f);
        // Each of the three animations is registered with the layer and reports its updates to
        // this content.
        colorAnimation = stroke.c.a();
        colorAnimation.addUpdateListener(this);
        layer.addAnimation(colorAnimation);
        startPointAnimation = stroke.e.a();
        startPointAnimation.addUpdateListener(this);
        layer.addAnimation(startPointAnimation);
        endPointAnimation = stroke.f.a();
        endPointAnimation.addUpdateListener(this);
        layer.addAnimation(endPointAnimation);
    }

    private static Paint.Cap toCap(ShapeStroke.LineCapType lineCapType) {
        // Any cap type other than BUTT or ROUND maps to SQUARE.
        switch (lineCapType) {
            case BUTT:
                return Paint.Cap.BUTT;
            case ROUND:
                return Paint.Cap.ROUND;
            default:
                return Paint.Cap.SQUARE;
        }
    }

    private static Paint.Join toJoin(ShapeStroke.LineJoinType lineJoinType) {
        // Join types outside the three cases map to null, which is passed on to the superclass as
        // is.
        switch (lineJoinType) {
            case BEVEL:
                return Paint.Join.BEVEL;
            case MITER:
                return Paint.Join.MITER;
            case ROUND:
                return Paint.Join.ROUND;
            default:
                return null;
        }
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (hidden) {
            return;
        }
        getBounds(boundsRect, parentMatrix, false);
        Shader shader;
        if (gradientType == GradientType.LINEAR) {
            // The lookup and the store below both recompute the hash from the current progresses.
            shader = linearGradientCache.get(getGradientHash());
        } else {
            shader = radialGradientCache.get(getGradientHash());
        }
        if (shader == null) {
            if (gradientType == GradientType.LINEAR) {
                PointF startPoint = startPointAnimation.getCurrentKeyframe();
                PointF endPoint = endPointAnimation.getCurrentKeyframe();
                ColorStops gradientColor =
                        colorAnimation.getCurrentKeyframe();
                // When a colour callback is set, the keyframe's own colours array may be
                // overwritten in place.
                int[] colors = applyDynamicColors(gradientColor.colors);
                float[] positions = gradientColor.positions;

                shader =
                        new LinearGradient(
                                startPoint.x,
                                startPoint.y,
                                endPoint.x,
                                endPoint.y,
                                colors,
                                positions,
                                Shader.TileMode.CLAMP);
                linearGradientCache.put(getGradientHash(), (LinearGradient) shader);
            } else {
                PointF startPoint = startPointAnimation.getCurrentKeyframe();
                PointF endPoint = endPointAnimation.getCurrentKeyframe();
                ColorStops gradientColor =
                        colorAnimation.getCurrentKeyframe();
                int[] colors = applyDynamicColors(gradientColor.colors);
                float[] positions = gradientColor.positions;

                float x0 = startPoint.x;
                float y0 = startPoint.y;
                float x1 = endPoint.x;
                float y1 = endPoint.y;
                // The radius is the distance from the start point to the end point; start (0, 0)
                // and end (3, 4) give 5.
                float r = (float) Math.hypot(x1 - x0, y1 - y0);
                shader = new RadialGradient(x0, y0, r, colors, positions, Shader.TileMode.CLAMP);
                radialGradientCache.put(getGradientHash(), (RadialGradient) shader);
            }
        }

        // Cached shaders are reused across frames, so the parent matrix is reapplied on every
        // draw.
        shader.setLocalMatrix(parentMatrix);
        paint.setShader(shader);
        super.draw(canvas, parentMatrix, parentAlpha);
    }

    public int getGradientHash() {
        // Zero progress terms are skipped so they don't zero the product. With cacheSteps 10 and
        // progresses 0.5, 0 and 0.26, the terms are 5, 0 and 3. The hash is 17 × 31 × 5 = 2635,
        // then 2635 × 31 × 3 = 245055.
        int startPointProgress = Math.round(startPointAnimation.progress * cacheSteps);
        int endPointProgress = Math.round(endPointAnimation.progress * cacheSteps);
        int colorProgress = Math.round(colorAnimation.progress * cacheSteps);
        int hash = 17;
        if (startPointProgress != 0) {
            hash = hash * 31 * startPointProgress;
        }
        if (endPointProgress != 0) {
            hash = hash * 31 * endPointProgress;
        }
        if (colorProgress != 0) {
            hash = hash * 31 * colorProgress;
        }
        return hash;
    }

    public int[] applyDynamicColors(int[] colors) {
        if (colorCallbackAnimation != null) {
            // Copies the callback's colours into the given array when the lengths match, otherwise
            // into a new array of the callback's length. Without a callback, the input comes back
            // untouched.
            Integer[] dynamicColors = (Integer[]) colorCallbackAnimation.getCurrentKeyframe();
            if (colors.length == dynamicColors.length) {
                for (int i = 0; i < colors.length; i++) {
                    colors[i] = dynamicColors[i];
                }
            } else {
                colors = new int[dynamicColors.length];
                for (int i = 0; i < dynamicColors.length; i++) {
                    colors[i] = dynamicColors[i];
                }
            }
        }
        return colors;
    }

    @Override
    public void addValueCallback(@Nullable ValueCallback callback, Object value) {
        super.addValueCallback(callback, value);
        // Every key first goes to the superclass; only the INTEGER_ARRAY key is handled here.
        if (value == DisplayConstants.INTEGER_ARRAY) {
            // The previous colour callback animation is detached from the layer before it is
            // replaced.
            if (colorCallbackAnimation != null) {
                layer.removeAnimation(colorCallbackAnimation);
            }
            // Cached shaders hold the old colors, so both caches are emptied.
            linearGradientCache.clear();
            radialGradientCache.clear();
            if (callback == null) {
                // A null callback removes the override, so shaders built later use the keyframe
                // colours again.
                colorCallbackAnimation = null;
            } else {
                colorCallbackAnimation =
                        new StaticKeyframeAnimation(callback, null);
                colorCallbackAnimation.addUpdateListener(this);
                layer.addAnimation(colorCallbackAnimation);
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }
}
