/*
 * Draws an animated Lottie stroke. Alpha, width, dash pattern, dash offset, blur and the drop
 * shadow are keyframe animations registered on the layer, with this object as a listener, so every
 * value change invalidates the drawable. setContents must run before draw or getBounds, because it
 * sorts the sibling path sources into PathGroups, each tied to the individually trimming TrimPath
 * that governs it or to none. draw sets up the shared paint once per frame, then strokes each
 * group, cutting trimmed groups by length across all their paths. addValueCallback overrides
 * properties through keys matched by identity.
 */
package parallel;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.ArrayList;
import java.util.List;

public abstract class StrokeContent2 implements BaseKeyframeAnimation.AnimationListener, KeyPathElement, DrawableContent {
    @Nullable
    public BaseKeyframeAnimation<Float, Float> blurAnimation;
    public final BaseKeyframeAnimation<?, Integer> alphaAnimation;
    /**
     * This array is reused on every frame; it holds one scaled value per dash animation and is
     * handed to each new DashPathEffect.
     */
    public final float[] dashPatternValues;
    public final RectF bounds = new RectF();
    public final ArrayList dashPatternAnimations;
    public final LottieDrawable drawable;
    public final FloatKeyframeAnimation widthAnimation;
    /**
     * The blur radius applied on the last frame, so the mask filter is only changed when the
     * radius changes.
     */
    public float lastBlurRadius = 0.0f;
    public final ArrayList pathGroups;
    public final Path contentPath;
    @Nullable
    public DropShadowContent effectsContent;
    @Nullable
    public final FloatKeyframeAnimation dashOffsetAnimation;
    @Nullable
    public StaticKeyframeAnimation colorFilterAnimation;
    public final com.airbnb.lottie.model.layer.a layer;
    public final LayerPaint paint;
    public final Path path;
    public final PathMeasure pathMeasure;

    public StrokeContent2(LottieDrawable lottieDrawable, com.airbnb.lottie.model.layer.a layer, Paint.Cap cap, Paint.Join join, float miterLimit, KeyframeFactory alphaFactory, FloatKeyframes widthKeyframes, List<FloatKeyframes> list, FloatKeyframes dashOffsetKeyframes) {
        this.pathMeasure = new PathMeasure();
        this.path = new Path();
        this.contentPath = new Path();
        this.pathGroups = new ArrayList();
        // One paint is shared by all groups; its cap, join and miter are fixed here, while alpha,
        // width, dash, filters and shadow are set again in each draw.
        LayerPaint layerPaint = new LayerPaint(1);
        this.paint = layerPaint;
        this.drawable = lottieDrawable;
        this.layer = layer;
        layerPaint.setStyle(Paint.Style.STROKE);
        layerPaint.setStrokeCap(cap);
        layerPaint.setStrokeJoin(join);
        layerPaint.setStrokeMiter(miterLimit);
        this.alphaAnimation = alphaFactory.getCurrentKeyframe();
        this.widthAnimation = (FloatKeyframeAnimation) widthKeyframes.getCurrentKeyframe();
        if (dashOffsetKeyframes == null) {
            this.dashOffsetAnimation = null;
        } else {
            this.dashOffsetAnimation = (FloatKeyframeAnimation) dashOffsetKeyframes.getCurrentKeyframe();
        }
        this.dashPatternAnimations = new ArrayList(list.size());
        this.dashPatternValues = new float[list.size()];
        // The dash list order is kept, so even indices are dash lengths and odd indices are gaps,
        // as draw relies on.
        for (int i = 0; i < list.size(); i++) {
            this.dashPatternAnimations.add(list.get(i).getCurrentKeyframe());
        }
        layer.addAnimation(this.alphaAnimation);
        layer.addAnimation(this.widthAnimation);
        for (int i = 0; i < this.dashPatternAnimations.size(); i++) {
            layer.addAnimation((BaseKeyframeAnimation) this.dashPatternAnimations.get(i));
        }
        FloatKeyframeAnimation floatKeyframeAnimation = this.dashOffsetAnimation;
        if (floatKeyframeAnimation != null) {
            layer.addAnimation(floatKeyframeAnimation);
        }
        this.alphaAnimation.addUpdateListener(this);
        this.widthAnimation.addUpdateListener(this);
        for (int i = 0; i < list.size(); i++) {
            ((BaseKeyframeAnimation) this.dashPatternAnimations.get(i)).addUpdateListener(this);
        }
        BaseKeyframeAnimation dashOffset = this.dashOffsetAnimation;
        if (dashOffset != null) {
            dashOffset.addUpdateListener(this);
        }
        // The blur animation is created only when layer.k() is non-null. A later FLOAT_17 callback
        // can still create one.
        if (layer.k() != null) {
            BaseKeyframeAnimation<Float, Float> createAnimation = ((FloatKeyframes) layer.k().b).getCurrentKeyframe();
            this.blurAnimation = createAnimation;
            createAnimation.addUpdateListener(this);
            layer.addAnimation(this.blurAnimation);
        }
        if (layer.l() != null) {
            this.effectsContent = new DropShadowContent(this, layer, layer.l());
        }
    }

    @Override
    public final void getBounds(RectF outBounds, Matrix matrix, boolean applyParents) {
        // The bounds cover every path of every group, trimmed or not, mapped through the matrix.
        this.path.reset();
        int i = 0;
        while (true) {
            ArrayList arrayList = this.pathGroups;
            if (i < arrayList.size()) {
                PathGroup pathGroup = (PathGroup) arrayList.get(i);
                for (int j = 0; j < pathGroup.paths.size(); j++) {
                    this.path.addPath(((PathSource) pathGroup.paths.get(j)).getPath(), matrix);
                }
                i++;
            } else {
                Path path = this.path;
                RectF bounds = this.bounds;
                path.computeBounds(bounds, false);
                float initialValue = this.widthAnimation.getInitialValue();
                // The box grows by half the stroke width on each side and then by 1 more. For
                // example, a width of 4 adds 3 on every side.
                bounds.set(bounds.left - (initialValue / 2.0f), bounds.top - (initialValue / 2.0f), bounds.right + (initialValue / 2.0f), bounds.bottom + (initialValue / 2.0f));
                outBounds.set(bounds);
                outBounds.set(outBounds.left - 1.0f, outBounds.top - 1.0f, outBounds.right + 1.0f, outBounds.bottom + 1.0f);
                return;
            }
        }
    }

    @Override
    public final void onValueChanged() {
        // Every registered animation and TrimPath reports here, so any animated change leads to a
        // redraw.
        this.drawable.invalidateSelf();
    }

    @Override
    public final void setContents(List<Content> list, List<Content> list2) {
        TrimPath trimPath = null;
        // The loop runs from the end toward the start and keeps overwriting, so it ends with the
        // lowest-index individually trimming TrimPath among the preceding contents. That TrimPath
        // is used for paths that no later TrimPath covers.
        for (int size = list.size() - 1; size >= 0; size--) {
            Content content = list.get(size);
            if (content instanceof TrimPath && ((TrimPath) content).type == ShapeTrimPath.Type.INDIVIDUALLY) {
                trimPath = (TrimPath) content;
            }
        }
        if (trimPath != null) {
            trimPath.addListener(this);
        }
        PathGroup pathGroup = null;
        // The walk goes backwards through the siblings. An individually trimming TrimPath closes
        // the current group and starts a new one for the path sources before it in the list. Each
        // group therefore stores its paths in reverse list order, and draw iterates backwards to
        // restore that order.
        for (int size2 = list2.size() - 1; size2 >= 0; size2--) {
            Content content2 = list2.get(size2);
            if ((content2 instanceof TrimPath) && ((TrimPath) content2).type == ShapeTrimPath.Type.INDIVIDUALLY) {
                if (pathGroup != null) {
                    this.pathGroups.add(pathGroup);
                }
                pathGroup = new PathGroup((TrimPath) content2);
                ((TrimPath) content2).addListener(this);
            } else if (content2 instanceof PathSource) {
                if (pathGroup == null) {
                    pathGroup = new PathGroup(trimPath);
                }
                pathGroup.paths.add((PathSource) content2);
            }
        }
        if (pathGroup != null) {
            this.pathGroups.add(pathGroup);
        }
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix, int parentAlpha) {
        float dashOffset;
        float[] points = DrawUtils.pointsCache.get();
        points[0] = 0.0f;
        points[1] = 0.0f;
        points[2] = 37394.73f;
        points[3] = 39575.234f;
        matrix.mapPoints(points);
        // Nothing is drawn when the matrix collapses the content onto a line or a point
        if (points[0] != points[2] && points[1] != points[3]) {
            LinearIntegerKeyframeInterpolator alphaKeyframes = (LinearIntegerKeyframeInterpolator) this.alphaAnimation;
            // The animated alpha is a percentage scaled by the parent alpha. For example,
            // parentAlpha 255 and a keyframe value of 50 give (1.0 × 50) / 100 × 255 = 127.5,
            // which truncates to 127. The result is then clamped to 0–255.
            int alpha = (int) (((parentAlpha / 255.0f) * alphaKeyframes.interpolateInt(alphaKeyframes.keyframesWrapper.getCurrentKeyframe(), alphaKeyframes.getInterpolatedProgress())) / 100.0f * 255.0f);
            PointF pointF = MathUtils.TMP_POINT;
            int max = Math.max(0, Math.min(255, alpha));
            LayerPaint layerPaint = this.paint;
            layerPaint.setAlpha(max);
            layerPaint.setStrokeWidth(this.widthAnimation.getInitialValue() * DrawUtils.getMatrixScale(matrix));
            // A zero or negative width, for example under a zero-scale matrix, ends the frame
            // here, after alpha has already been set on the paint.
            if (layerPaint.getStrokeWidth() <= 0.0f) {
                return;
            }
            ArrayList arrayList = this.dashPatternAnimations;
            if (!arrayList.isEmpty()) {
                float matrixScale = DrawUtils.getMatrixScale(matrix);
                for (int i = 0; i < arrayList.size(); i++) {
                    float floatValue = ((Float) ((BaseKeyframeAnimation) arrayList.get(i)).getCurrentKeyframe()).floatValue();
                    float[] dashValues = this.dashPatternValues;
                    dashValues[i] = floatValue;
                    // Dash lengths are raised to at least 1 and gaps to at least 0.1 before
                    // scaling. For example, [0, 0.05] at scale 2 becomes [2, 0.2].
                    if (i % 2 == 0) {
                        if (dashValues[i] < 1.0f) {
                            dashValues[i] = 1.0f;
                        }
                    } else if (dashValues[i] < 0.1f) {
                        dashValues[i] = 0.1f;
                    }
                    dashValues[i] = dashValues[i] * matrixScale;
                }
                FloatKeyframeAnimation floatKeyframeAnimation = this.dashOffsetAnimation;
                if (floatKeyframeAnimation == null) {
                    dashOffset = 0.0f;
                } else {
                    dashOffset = ((Float) floatKeyframeAnimation.getCurrentKeyframe()).floatValue() * matrixScale;
                }
                layerPaint.setPathEffect(new DashPathEffect(this.dashPatternValues, dashOffset));
            }
            StaticKeyframeAnimation staticKeyframeAnimation = this.colorFilterAnimation;
            if (staticKeyframeAnimation != null) {
                layerPaint.setColorFilter((ColorFilter) staticKeyframeAnimation.getCurrentKeyframe());
            }
            BaseKeyframeAnimation<Float, Float> baseKeyframeAnimation = this.blurAnimation;
            if (baseKeyframeAnimation != null) {
                float blurRadius = baseKeyframeAnimation.getCurrentKeyframe().floatValue();
                // Zero removes the blur. A radius equal to the last one leaves the paint's current
                // mask filter in place.
                if (blurRadius == 0.0f) {
                    layerPaint.setMaskFilter(null);
                } else if (blurRadius != this.lastBlurRadius) {
                    // The layer caches the mask filter of the last radius
                    com.airbnb.lottie.model.layer.a layer = this.layer;
                    BlurMaskFilter blurMaskFilter;
                    if (layer.A == blurRadius) {
                        blurMaskFilter = layer.B;
                    } else {
                        // The mask filter's blur radius is half the animated value.
                        blurMaskFilter = layer.B = new BlurMaskFilter(blurRadius / 2.0f, BlurMaskFilter.Blur.NORMAL);
                        layer.A = blurRadius;
                    }
                    layerPaint.setMaskFilter(blurMaskFilter);
                }
                this.lastBlurRadius = blurRadius;
            }
            DropShadowContent dropShadowContent = this.effectsContent;
            if (dropShadowContent != null) {
                dropShadowContent.applyTo(layerPaint);
            }
            for (int i = 0; i < this.pathGroups.size(); i++) {
                PathGroup pathGroup = (PathGroup) this.pathGroups.get(i);
                // Groups without a TrimPath are stroked whole in the else branch below.
                if (pathGroup.trimPath != null) {
                    this.path.reset();
                    for (int size = pathGroup.paths.size() - 1; size >= 0; size--) {
                        this.path.addPath(((PathSource) pathGroup.paths.get(size)).getPath(), matrix);
                    }
                    TrimPath trimPath = pathGroup.trimPath;
                    // Start and end are percentages and the offset is in degrees, so all three
                    // become fractions of the total length.
                    float trimStart = (Float) trimPath.startAnimation.getCurrentKeyframe() / 100.0f;
                    float trimEnd = (Float) trimPath.endAnimation.getCurrentKeyframe() / 100.0f;
                    float trimOffset = (Float) trimPath.offsetAnimation.getCurrentKeyframe() / 360.0f;
                    // A trim covering almost the whole range is drawn as one path, without
                    // measuring it.
                    if (trimStart < 0.01f && trimEnd > 0.99f) {
                        canvas.drawPath(this.path, layerPaint);
                    } else {
                        this.pathMeasure.setPath(this.path, false);
                        float length = this.pathMeasure.getLength();
                        // getLength covers only the current contour, so each further contour's
                        // length is added to get the total length of the group.
                        while (this.pathMeasure.nextContour()) {
                            length += this.pathMeasure.getLength();
                        }
                        float offsetLength = trimOffset * length;
                        float startLength = trimStart * length + offsetLength;
                        // Both limits are shifted by the offset, and the end is capped so the
                        // range spans less than one full length. For example, length 200, start
                        // 0.5, end 1.0 and offset 0.25 give startLength 150 and endLength min(250,
                        // 349) = 250.
                        float endLength = Math.min(trimEnd * length + offsetLength, startLength + length - 1.0f);
                        float currentLength = 0.0f;
                        for (int size2 = pathGroup.paths.size() - 1; size2 >= 0; size2--) {
                            this.contentPath.set(((PathSource) pathGroup.paths.get(size2)).getPath());
                            this.contentPath.transform(matrix);
                            this.pathMeasure.setPath(this.contentPath, false);
                            float pathLength = this.pathMeasure.getLength();
                            float overflow;
                            // The trimmed range wraps around past the end of the whole path
                            if (endLength > length && (overflow = endLength - length) < currentLength + pathLength && currentLength < overflow) {
                                DrawUtils.trimPath(this.contentPath, startLength > length ? (startLength - length) / pathLength : 0.0f, Math.min(overflow / pathLength, 1.0f), 0.0f);
                                canvas.drawPath(this.contentPath, layerPaint);
                            } else {
                                float segmentEnd = currentLength + pathLength;
                                // Paths that lie wholly before the start or after the end are
                                // skipped. A path lying fully inside the range is drawn untrimmed.
                                if (!(segmentEnd < startLength) && !(currentLength > endLength)) {
                                    if (segmentEnd <= endLength && startLength < currentLength) {
                                        canvas.drawPath(this.contentPath, layerPaint);
                                    } else {
                                        // The limits are converted to fractions of this path. For
                                        // example, currentLength 100, pathLength 100, startLength
                                        // 150 and endLength 180 trim from 0.5 to 0.8.
                                        DrawUtils.trimPath(this.contentPath, startLength < currentLength ? 0.0f : (startLength - currentLength) / pathLength, endLength > segmentEnd ? 1.0f : (endLength - currentLength) / pathLength, 0.0f);
                                        canvas.drawPath(this.contentPath, layerPaint);
                                    }
                                }
                            }
                            // The running length advances even for skipped paths, so later paths
                            // keep their correct place along the whole group.
                            currentLength += pathLength;
                        }
                    }
                } else {
                    this.path.reset();
                    for (int size3 = pathGroup.paths.size() - 1; size3 >= 0; size3--) {
                        this.path.addPath(((PathSource) pathGroup.paths.get(size3)).getPath(), matrix);
                    }
                    canvas.drawPath(this.path, layerPaint);
                }
            }
        }
    }

    @Override
    @CallSuper
    public void addValueCallback(@Nullable ValueCallback valueCallback, Object obj) {
        // Keys are compared by identity, so only the exact DisplayConstants objects match.
        if (obj == DisplayConstants.INT_FOUR) {
            this.alphaAnimation.setValueCallback(valueCallback);
        } else if (obj == DisplayConstants.FLOAT_TWO) {
            this.widthAnimation.setValueCallback(valueCallback);
        } else {
            com.airbnb.lottie.model.layer.a layer = this.layer;
            if (obj == DisplayConstants.COLOR_FILTER) {
                StaticKeyframeAnimation staticKeyframeAnimation = this.colorFilterAnimation;
                // The old color filter animation is detached from the layer before being replaced.
                // A null callback just removes it, and the paint then keeps whatever filter it
                // last had.
                if (staticKeyframeAnimation != null) {
                    layer.removeAnimation(staticKeyframeAnimation);
                }
                if (valueCallback == null) {
                    this.colorFilterAnimation = null;
                    return;
                }
                StaticKeyframeAnimation colorFilter = new StaticKeyframeAnimation(valueCallback, null);
                this.colorFilterAnimation = colorFilter;
                colorFilter.addUpdateListener(this);
                layer.addAnimation(this.colorFilterAnimation);
                return;
            }
            if (obj == DisplayConstants.FLOAT_17) {
                BaseKeyframeAnimation<Float, Float> baseKeyframeAnimation = this.blurAnimation;
                // If a blur animation exists it only gets the callback. Otherwise a static
                // animation built from the callback becomes the blur source and is registered on
                // the layer.
                if (baseKeyframeAnimation != null) {
                    baseKeyframeAnimation.setValueCallback(valueCallback);
                    return;
                }
                StaticKeyframeAnimation blur = new StaticKeyframeAnimation(valueCallback, null);
                this.blurAnimation = blur;
                blur.addUpdateListener(this);
                layer.addAnimation(this.blurAnimation);
                return;
            }
            Integer colorKey = DisplayConstants.INT_FIVE;
            DropShadowContent dropShadowContent = this.effectsContent;
            // The drop-shadow keys only take effect when the layer supplied shadow settings at
            // construction. Without a shadow, they are silently ignored.
            if (obj == colorKey && dropShadowContent != null) {
                dropShadowContent.colorAnimation.setValueCallback(valueCallback);
                return;
            }
            if (obj == DisplayConstants.FLOAT_15_ALIAS && dropShadowContent != null) {
                dropShadowContent.setOpacityCallback(valueCallback);
                return;
            }
            if (obj == DisplayConstants.FLOAT_16_ALIAS && dropShadowContent != null) {
                dropShadowContent.directionAnimation.setValueCallback(valueCallback);
                return;
            }
            if (obj == DisplayConstants.FLOAT_17_ALIAS && dropShadowContent != null) {
                dropShadowContent.distanceAnimation.setValueCallback(valueCallback);
            } else if (obj == DisplayConstants.FLOAT_18 && dropShadowContent != null) {
                dropShadowContent.radiusAnimation.setValueCallback(valueCallback);
            }
        }
    }

    @Override
    public final void resolveKeyPath(KeyPath keyPath, int depth, ArrayList arrayList, KeyPath currentPartialKeyPath) {
        // Key-path matching is handled by MathUtils.collectMatching, with this content as the
        // candidate.
        MathUtils.collectMatching(keyPath, depth, arrayList, currentPartialKeyPath, this);
    }

    /**
     * Holds a run of path sources and the TrimPath that cuts them, or null when they are stroked
     * untrimmed. The paths are stored in reverse sibling order.
     */
    public static final class PathGroup {
        public final ArrayList paths;
        @Nullable
        public final TrimPath trimPath;

        private PathGroup(@Nullable TrimPath trimPath) {
            this.paths = new ArrayList();
            this.trimPath = trimPath;
        }
    }
}
