/*
 * Fills the combined outline of sibling path sources with an animated linear or radial gradient in
 * a Lottie layer. setContents collects the PathSource entries that follow it. draw merges their
 * paths under the parent matrix, then takes a shader from a cache keyed by quantized animation
 * progress, or builds one from the current start point, end point and color stops. Optional color
 * filter, color override, blur and drop shadow animations are applied to the same paint before the
 * path is drawn. addValueCallback swaps these animations at runtime and clears the shader caches
 * when the color override changes.
 */
package parallel;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.GradientType;

import java.util.ArrayList;
import java.util.List;

public final class GradientContent implements DrawableContent, BaseKeyframeAnimation.AnimationListener, KeyPathElement {
    /**
     * Shader caches keyed by computeCacheKey, one per gradient type. addValueCallback clears both
     * when the color override changes, because cached shaders hold the old colors.
     */
    public final LongSparseArray<LinearGradient> linearGradientCache = new LongSparseArray<>();
    public final LongSparseArray<RadialGradient> radialGradientCache = new LongSparseArray<>();
    public final Path path = new Path();
    public final LayerPaint paint = new LayerPaint(1);
    public final RectF bounds = new RectF();
    public final ArrayList<PathSource> contents = new ArrayList<>();
    public final LottieDrawable drawable;
    public final GradientType gradientType;
    public final BaseKeyframeAnimation<Integer, Integer> opacityAnimation;
    public final BaseKeyframeAnimation<ColorStops, ColorStops> gradientColorAnimation;
    public final BaseKeyframeAnimation<PointF, PointF> startPointAnimation;
    public final BaseKeyframeAnimation<PointF, PointF> endPointAnimation;
    /**
     * Sets the quantization resolution for cache keys at one step per 32 units of composition
     * width, so a 320-wide composition gives 10 steps. A composition narrower than 32 gives 0
     * steps, and every key then comes out as 17.
     */
    public final int cacheSteps;
    public final com.airbnb.lottie.model.layer.a layer;
    public final boolean hidden;
    @NonNull
    public final String name;
    @Nullable
    public StaticKeyframeAnimation colorFilterAnimation;
    @Nullable
    public StaticKeyframeAnimation colorsAnimation;
    @Nullable
    public BaseKeyframeAnimation<Float, Float> blurAnimation;
    /**
     * Holds the last blur radius applied, so draw creates a new BlurMaskFilter only when the
     * radius changes.
     */
    public float lastBlurRadius = 0f;
    @Nullable
    public DropShadowContent shadowContent;

    public GradientContent(LottieDrawable drawable, LottieComposition composition, com.airbnb.lottie.model.layer.a layer, GradientFill fill) {
        this.layer = layer;
        name = fill.name;
        hidden = fill.hidden;
        this.drawable = drawable;
        gradientType = fill.gradientType;

        path.setFillType(fill.fillType);
        cacheSteps = (int) (composition.getWidth() / 32f);

        gradientColorAnimation = fill.startPoint.createAnimation();
        gradientColorAnimation.addUpdateListener(this);
        layer.addAnimation(gradientColorAnimation);

        opacityAnimation = fill.endPoint.createAnimation();
        opacityAnimation.addUpdateListener(this);
        layer.addAnimation(opacityAnimation);

        startPointAnimation = fill.centerPoint.createAnimation();
        startPointAnimation.addUpdateListener(this);
        layer.addAnimation(startPointAnimation);

        endPointAnimation = fill.highlightPoint.createAnimation();
        endPointAnimation.addUpdateListener(this);
        layer.addAnimation(endPointAnimation);

        // Blur and drop shadow are set up only when the layer supplies them. Otherwise their
        // fields stay null and draw skips those steps, though addValueCallback can still add a
        // blur later.
        if (layer.k() != null) {
            blurAnimation = ((AnimatableFloatValue) layer.k().b).createAnimation();
            blurAnimation.addUpdateListener(this);
            layer.addAnimation(blurAnimation);
        }

        if (layer.l() != null) {
            shadowContent = new DropShadowContent(this, this.layer, layer.l());
        }
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        path.reset();
        for (int i = 0; i < contents.size(); i++) {
            path.addPath(contents.get(i).getPath(), parentMatrix);
        }
        path.computeBounds(outBounds, false);
        // Outsets the bounds by one unit on each side; for example, computed bounds 10,10 to 50,40
        // become 9,9 to 51,41.
        outBounds.set(outBounds.left - 1, outBounds.top - 1, outBounds.right + 1, outBounds.bottom + 1);
    }

    @Override
    public void onValueChanged() {
        drawable.invalidateSelf();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Only contents after this fill are collected, and only those that can supply a path.
        for (int i = 0; i < contentsAfter.size(); i++) {
            Content content = contentsAfter.get(i);
            if (content instanceof PathSource) {
                contents.add((PathSource) content);
            }
        }
    }

    /**
     * Returns the colors to use. Without an override, the input array comes back unchanged. With
     * one, input of the same length is overwritten in place with the override values, and a length
     * mismatch gets a new array of the override's length.
     */
    public final int[] resolveColors(int[] colors) {
        if (colorsAnimation != null) {
            Integer[] animationColors = (Integer[]) colorsAnimation.getCurrentKeyframe();
            if (colors.length == animationColors.length) {
                for (int i = 0; i < colors.length; i++) {
                    colors[i] = animationColors[i];
                }
            } else {
                colors = new int[animationColors.length];
                for (int i = 0; i < animationColors.length; i++) {
                    colors[i] = animationColors[i];
                }
            }
        }
        return colors;
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (hidden) {
            return;
        }

        path.reset();
        // The fill path is rebuilt on every draw from all collected paths, transformed by the
        // parent matrix, so it follows their current animated shapes.
        for (int i = 0; i < contents.size(); i++) {
            path.addPath(contents.get(i).getPath(), parentMatrix);
        }
        path.computeBounds(bounds, false);

        Shader shader;
        if (gradientType == GradientType.LINEAR) {
            // A cache hit reuses a shader built for the same quantized start, end and color
            // progress, so nearby frames allocate no new gradient.
            shader = linearGradientCache.get(computeCacheKey());
            if (shader == null) {
                PointF startPoint = startPointAnimation.getCurrentKeyframe();
                PointF endPoint = endPointAnimation.getCurrentKeyframe();
                ColorStops colorStops = gradientColorAnimation.getCurrentKeyframe();
                int[] colors = resolveColors(colorStops.colors);
                float[] positions = colorStops.positions;

                shader = new LinearGradient(startPoint.x, startPoint.y, endPoint.x, endPoint.y, colors, positions, Shader.TileMode.CLAMP);
                linearGradientCache.put(computeCacheKey(), (LinearGradient) shader);
            }
        } else {
            shader = radialGradientCache.get(computeCacheKey());
            if (shader == null) {
                PointF startPoint = startPointAnimation.getCurrentKeyframe();
                PointF endPoint = endPointAnimation.getCurrentKeyframe();
                ColorStops colorStops = gradientColorAnimation.getCurrentKeyframe();
                int[] colors = resolveColors(colorStops.colors);
                float[] positions = colorStops.positions;

                float x = startPoint.x;
                float y = startPoint.y;
                // The radius is the distance from the start point to the end point; for example,
                // start (0,0) and end (3,4) give 5. A zero radius is raised to 0.001 because
                // RadialGradient rejects radii that are not positive.
                float r =
                        (float) Math.hypot(endPoint.x - x, endPoint.y - y);
                r = r <= 0 ? 0.001f : r;
                shader = new RadialGradient(x, y, r, colors, positions, Shader.TileMode.CLAMP);
                radialGradientCache.put(computeCacheKey(), (RadialGradient) shader);
            }
        }

        // Gradient coordinates are in the layer's own space, so the shader gets the same parent
        // matrix that was applied to the path.
        shader.setLocalMatrix(parentMatrix);

        paint.setShader(shader);

        if (colorFilterAnimation != null) {
            paint.setColorFilter((ColorFilter) colorFilterAnimation.getCurrentKeyframe());
        }

        if (blurAnimation != null) {
            float blurRadius = blurAnimation.getCurrentKeyframe();
            // A zero radius removes any blur. A nonzero radius equal to the last one keeps the
            // existing mask filter.
            if (blurRadius == 0) {
                paint.setMaskFilter(null);
            } else if (blurRadius != lastBlurRadius) {
                BlurMaskFilter blur = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
                paint.setMaskFilter(blur);
            }
            lastBlurRadius = blurRadius;
        }

        DropShadowContent drawable = shadowContent;
        if (drawable != null) {
            drawable.applyDropShadow(paint);
        }

        // parentAlpha runs 0 to 255 and the opacity keyframe 0 to 100. For example, 255 and 50
        // give 0.5 x 255 = 127.5, which is truncated to 127 and then clamped to 0..255.
        int alpha =
                (int)
                        ((parentAlpha / 255f
                                * opacityAnimation.getCurrentKeyframe()
                                / 100f)
                                * 255);
        PointF pt = MiscUtils.TMP_POINT;
        paint.setAlpha(Math.max(0, Math.min(255, alpha)));

        canvas.drawPath(path, paint);
    }

    @Override
    public void addValueCallback(@Nullable LottieValueCallback callback, Object property) {
        if (property == DisplayConstants.INT_FOUR) {
            opacityAnimation.setValueCallback(
                    (LottieValueCallback<Integer>) callback);
        } else if (property == DisplayConstants.COLOR_FILTER) {
            // The previous color filter animation is detached from the layer before it is replaced
            // or dropped, so the layer stops updating it.
            if (colorFilterAnimation != null) {
                layer.removeAnimation(colorFilterAnimation);
            }

            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                colorFilterAnimation = new StaticKeyframeAnimation<>((LottieValueCallback<ColorFilter>) callback, null);
                colorFilterAnimation.addUpdateListener(this);
                layer.addAnimation(colorFilterAnimation);
            }
        } else if (property == DisplayConstants.INTEGER_ARRAY) {
            if (colorsAnimation != null) {
                layer.removeAnimation(colorsAnimation);
            }

            // Both caches are emptied in either branch, because their shaders were built with the
            // colors in effect before this change.
            if (callback == null) {
                linearGradientCache.clear();
                radialGradientCache.clear();
                colorsAnimation = null;
            } else {
                linearGradientCache.clear();
                radialGradientCache.clear();
                colorsAnimation = new StaticKeyframeAnimation<>((LottieValueCallback<Integer[]>) callback, null);
                colorsAnimation.addUpdateListener(this);
                layer.addAnimation(colorsAnimation);
            }
        } else if (property == DisplayConstants.FLOAT_17) {
            // An existing blur animation takes the callback directly. Otherwise a static animation
            // wrapping the callback is created and registered, which enables blur even when the
            // layer had none.
            if (blurAnimation != null) {
                blurAnimation.setValueCallback((LottieValueCallback<Float>) callback);
            } else {
                blurAnimation = new StaticKeyframeAnimation<>((LottieValueCallback<Float>) callback, null);
                blurAnimation.addUpdateListener(this);
                layer.addAnimation(blurAnimation);
            }
        } else if (property == DisplayConstants.INT_FIVE2 && shadowContent != null) {
            shadowContent.colorAnimation.setValueCallback((LottieValueCallback<Integer>) callback);
        } else if (property == DisplayConstants.FLOAT_15_ALIAS && shadowContent != null) {
            shadowContent.setDirectionCallback((LottieValueCallback<Float>) callback);
        } else if (property == DisplayConstants.FLOAT_16_ALIAS && shadowContent != null) {
            shadowContent.distanceAnimation.setValueCallback((LottieValueCallback<Float>) callback);
        } else if (property == DisplayConstants.FLOAT_17_ALIAS && shadowContent != null) {
            shadowContent.blurRadiusAnimation.setValueCallback((LottieValueCallback<Float>) callback);
        } else if (property == DisplayConstants.FLOAT_18 && shadowContent != null) {
            shadowContent.opacityAnimation.setValueCallback((LottieValueCallback<Float>) callback);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, ArrayList accumulator, KeyPath currentPartialKeyPath) {
        MiscUtils.collectMatching(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    public final int computeCacheKey() {
        // Each progress is scaled to cacheSteps and rounded; with 10 steps, progresses 0.5, 0.25
        // and 1.0 become 5, 3 and 10. Zero steps are skipped, so in that example the hash is 17 x
        // 31 x 5 x 31 x 3 x 31 x 10 = 75967050.
        int startPointProgress = Math.round(startPointAnimation.progress * cacheSteps);
        int endPointProgress = Math.round(endPointAnimation.progress * cacheSteps);
        int colorProgress = Math.round(gradientColorAnimation.progress * cacheSteps);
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
}
