/*
 * Holds the keyframe animations of one layer transform and turns their current values into a
 * Matrix. The animations are anchor point, position, scale, rotation, skew, skew axis and three
 * opacities. The constructor builds them from an AnimatableTransform2 description,
 * addAnimationsToLayer and addListener hook them to a layer and a listener, and applyValueCallback
 * overrides or creates single properties later. getMatrix and getMatrixForProgress both write into
 * the one shared matrix field and return it, so a caller must use or copy the result before the
 * next call. Whenever this class sets skew it also allocates the skew scratch matrices and
 * matrixValues, which getMatrix relies on.
 */
package parallel;

import android.graphics.Matrix;
import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.Collections;

/**
 * 可动画变换
 */
public final class AnimatableTransform {
    /**
     * Reused output of getMatrix and getMatrixForProgress; each call resets it, so a reference
     * returned earlier changes on the next call.
     */
    public final Matrix matrix;
    /**
     * Nine-value scratch array used only to build the skew matrices. It is allocated once skew
     * exists, at construction or by a value callback, and is null otherwise.
     */
    public float[] matrixValues;
    /**
     * getMatrix pre-concatenates its negation last, so points are shifted by it before scale, skew
     * and rotation act; getMatrixForProgress uses it only as the rotation pivot.
     */
    @Nullable
    public BaseKeyframeAnimation<PointF, PointF> anchorPoint;
    /**
     * Any animation producing a PointF; when it is a SplitDimensionPathKeyframeAnimation, the
     * FLOAT_15 and FLOAT_16 keys of applyValueCallback can replace its per-axis callbacks.
     */
    @Nullable
    public BaseKeyframeAnimation<?, PointF> position;

    @Nullable
    public BaseKeyframeAnimation<ScaleXY, ScaleXY> scale;

    /**
     * Angle in degrees for Matrix.preRotate; getMatrix reads the current keyframe only from a
     * StaticKeyframeAnimation and otherwise casts to FloatKeyframeAnimation and uses its initial
     * value.
     */
    @Nullable
    public BaseKeyframeAnimation<Float, Float> rotation;

    /**
     * Skew angle in degrees, passed through Math.toRadians and Math.tan; when null, getMatrix
     * skips the whole skew step and never touches the scratch matrices.
     */
    @Nullable
    public FloatKeyframeAnimation skew;

    /**
     * Skew direction in degrees; when null, getMatrix uses the terms 0 and 1, which are the same
     * values an axis of 0 degrees produces.
     */
    @Nullable
    public FloatKeyframeAnimation skewAxis;

    /**
     * Integer opacity; applyValueCallback creates it at 100 when absent, and neither matrix method
     * reads it.
     */
    @Nullable
    public BaseKeyframeAnimation<Integer, Integer> opacity;

    /**
     * Float start opacity, created at 100f by applyValueCallback when absent; not read by the
     * matrix methods.
     */
    @Nullable
    public BaseKeyframeAnimation<?, Float> startOpacity;

    /**
     * Float end opacity, created at 100f by applyValueCallback when absent; not read by the matrix
     * methods.
     */
    @Nullable
    public BaseKeyframeAnimation<?, Float> endOpacity;

    /**
     * The three skew scratch matrices are non-null only once skew exists.
     */
    public Matrix skewMatrixA;

    /**
     * Shear matrix built from the tangent of skew; getMatrix pre-concatenates skewMatrixA into it.
     */
    public Matrix skewMatrixB;

    /**
     * Rotation back out of the skew-axis frame, the inverse of skewMatrixA; after getMatrix it
     * holds the product C·B·A.
     */
    public Matrix skewMatrixC;

    /**
     * 添加动画到层
     *
     * @param layer layer
     */
    public final void addAnimationsToLayer(final BaseLayer layer) {
        // All nine fields are passed, null ones included, in the same order addListener uses.
        layer.addAnimation(opacity);
        layer.addAnimation(startOpacity);
        layer.addAnimation(endOpacity);
        layer.addAnimation(anchorPoint);
        layer.addAnimation(position);
        layer.addAnimation(scale);
        layer.addAnimation(rotation);
        layer.addAnimation(skew);
        layer.addAnimation(skewAxis);
    }

    /**
     * 添加侦听器
     *
     * @param listener listener
     */
    public void addListener(final BaseKeyframeAnimation.AnimationListener listener) {
        // The same listener instance is attached to each non-null animation, so an update from any
        // one of them reaches it.
        if (opacity != null) {
            opacity.addUpdateListener(listener);
        }

        if (startOpacity != null) {
            startOpacity.addUpdateListener(listener);
        }

        if (endOpacity != null) {
            endOpacity.addUpdateListener(listener);
        }

        if (anchorPoint != null) {
            anchorPoint.addUpdateListener(listener);
        }

        if (position != null) {
            position.addUpdateListener(listener);
        }

        if (scale != null) {
            scale.addUpdateListener(listener);
        }

        if (rotation != null) {
            rotation.addUpdateListener(listener);
        }

        if (skew != null) {
            skew.addUpdateListener(listener);
        }

        if (skewAxis != null) {
            skewAxis.addUpdateListener(listener);
        }
    }


    /**
     * 设置属性值回调
     *
     * @param value value
     * @param callback callback
     * @return 布尔值
     */
    public final boolean applyValueCallback(@Nullable final ValueCallback callback, final Object value) {
        // Picks the property by reference identity (==) against the DisplayConstants keys, not by
        // equals. A present animation only has its callback swapped, while an absent one is
        // created as a StaticKeyframeAnimation seeded with a default value.
        if (value == DisplayConstants.POINT_F_ONE) {
            if (anchorPoint == null) {
                anchorPoint = new StaticKeyframeAnimation(callback, new PointF());
            } else {
                anchorPoint.setValueCallback(callback);
            }
        } else if (value == DisplayConstants.POINT_F_TWO) {
            if (position == null) {
                position = new StaticKeyframeAnimation(callback, new PointF());
            } else {
                position.setValueCallback(callback);
            }
        } else if (value == DisplayConstants.FLOAT_15
            && position instanceof SplitDimensionPathKeyframeAnimation) {
            // This key matches only when position is a SplitDimensionPathKeyframeAnimation;
            // otherwise the chain keeps comparing and, if no later key is the same object, returns
            // false.
            SplitDimensionPathKeyframeAnimation splitDimensionPathKeyframeAnimation =
                (SplitDimensionPathKeyframeAnimation) position;
            ValueCallback<Float> oldCallback = splitDimensionPathKeyframeAnimation.xValueCallback;
            // The previous x callback is detached before the new one is attached, so only the new
            // callback points at this animation.
            if (oldCallback != null) {
                oldCallback.setAnimation(null);
            }
            splitDimensionPathKeyframeAnimation.xValueCallback = callback;
            if (callback != null) {
                callback.setAnimation(splitDimensionPathKeyframeAnimation);
            }
        } else if (value == DisplayConstants.FLOAT_16
            && position instanceof SplitDimensionPathKeyframeAnimation) {
            // Same steps as the x branch, applied to yValueCallback.
            SplitDimensionPathKeyframeAnimation splitDimensionPathKeyframeAnimation =
                (SplitDimensionPathKeyframeAnimation) position;
            ValueCallback<Float> oldCallback = splitDimensionPathKeyframeAnimation.yValueCallback;
            if (oldCallback != null) {
                oldCallback.setAnimation(null);
            }
            splitDimensionPathKeyframeAnimation.yValueCallback = callback;
            if (callback != null) {
                callback.setAnimation(splitDimensionPathKeyframeAnimation);
            }
        } else if (value == DisplayConstants.SHAPE_HOLDER) {
            if (scale == null) {
                scale = new StaticKeyframeAnimation(callback, new ScaleXY());
            } else {
                scale.setValueCallback(callback);
            }
        } else if (value == DisplayConstants.FLOAT_ONE) {
            if (rotation == null) {
                // A newly created rotation starts from 0 degrees and takes its values from the
                // callback.
                rotation = new StaticKeyframeAnimation(callback, 0f);
            } else {
                rotation.setValueCallback(callback);
            }
        } else if (value == DisplayConstants.INT_THREE) {
            if (opacity == null) {
                // Integer opacity defaults to 100, while start and end opacity below default to
                // the float 100f.
                opacity = new StaticKeyframeAnimation(callback, 100);
            } else {
                opacity.setValueCallback(callback);
            }
        } else if (value == DisplayConstants.FLOAT_TWELVE) {
            if (startOpacity == null) {
                startOpacity = new StaticKeyframeAnimation(callback, 100f);
            } else {
                startOpacity.setValueCallback(callback);
            }
        } else if (value == DisplayConstants.FLOAT_TWELVE_POINT_ONE) {
            if (endOpacity == null) {
                endOpacity = new StaticKeyframeAnimation(callback, 100f);
            } else {
                endOpacity.setValueCallback(callback);
            }
        } else if (value == DisplayConstants.FLOAT_ZERO_ALIAS) {
            if (skew == null) {
                // Skew is built as a FloatKeyframeAnimation with a single 0f keyframe, not as a
                // static animation, because getMatrix calls getInitialValue on it. The scratch
                // matrices and matrixValues are allocated here because getMatrix writes into them
                // whenever skew is non-null.
                skew = new FloatKeyframeAnimation(Collections.<Keyframe<Float>>singletonList(new Keyframe<>(0f)));
                skewMatrixA = new Matrix();
                skewMatrixB = new Matrix();
                skewMatrixC = new Matrix();
                matrixValues = new float[9];
            }
            skew.setValueCallback(callback);
        } else if (value == DisplayConstants.FLOAT_ZERO_ALIAS_TWO) {
            if (skewAxis == null) {
                // No scratch objects are needed here: getMatrix touches them only when skew itself
                // exists.
                skewAxis = new FloatKeyframeAnimation(Collections.<Keyframe<Float>>singletonList(new Keyframe<>(0f)));
            }
            skewAxis.setValueCallback(callback);
        } else {
            // False tells the caller that this object is not one of the transform keys.
            return false;
        }
        return true;
    }

    /**
     * @param animatableTransform 变换描述
     */
    public AnimatableTransform(AnimatableTransform2 animatableTransform) {
        // Each animation is created from the matching description entry, or left null when that
        // entry is absent.
        matrix = new Matrix();

        anchorPoint = animatableTransform.anchorPoint == null ? null :
            animatableTransform.anchorPoint.createAnimation();
        position = animatableTransform.position == null ? null :
            animatableTransform.position.createAnimation();
        scale = animatableTransform.scale == null ? null : animatableTransform.scale.createAnimation();
        rotation = animatableTransform.rotation == null ? null :
            animatableTransform.rotation.createAnimation();

        skew = animatableTransform.skew == null ? null :
            (FloatKeyframeAnimation) animatableTransform.skew.createAnimation();
        // The skew scratch objects exist only if skew is present at this point; a skew value
        // callback creates them later.
        if (skew != null) {
            skewMatrixA = new Matrix();
            skewMatrixB = new Matrix();
            skewMatrixC = new Matrix();
            matrixValues = new float[9];
        } else {
            skewMatrixA = null;
            skewMatrixB = null;
            skewMatrixC = null;
            matrixValues = null;
        }
        // The description names this entry skewAngle; it becomes the skewAxis animation here.
        skewAxis = animatableTransform.skewAngle == null ? null :
            (FloatKeyframeAnimation) animatableTransform.skewAngle.createAnimation();

        // When absent, opacity keeps the field default of null, whereas startOpacity and
        // endOpacity are set to null explicitly.
        if (animatableTransform.opacity != null) {
            opacity = animatableTransform.opacity.createAnimation();
        }

        if (animatableTransform.startOpacity != null) {
            startOpacity = animatableTransform.startOpacity.createAnimation();
        } else {
            startOpacity = null;
        }

        if (animatableTransform.endOpacity != null) {
            endOpacity = animatableTransform.endOpacity.createAnimation();
        } else {
            endOpacity = null;
        }
    }

    /**
     * Zeroes all nine entries so each skew matrix starts from a blank array; matrixValues must
     * already be allocated, which holds inside the skew branch of getMatrix.
     */
    public final void resetMatrixValues() {
        for (int i = 0; i < 9; i++) {
            matrixValues[i] = 0;
        }
    }

    /**
     * Every step is a pre-operation, so the result is T(position)·R·Skew·S·T(−anchor). A point is
     * first shifted by the negated anchor, then scaled, skewed and rotated, and finally translated
     * by position. Steps with identity values (zero offset, zero angle, unit scale) are skipped.
     */
    public final Matrix getMatrix() {
        Matrix matrix = this.matrix;
        matrix.reset();

        if (position != null) {
            PointF position = this.position.getCurrentKeyframe();
            if (position != null && (position.x != 0 || position.y != 0)) {
                matrix.preTranslate(position.x, position.y);
            }
        }

        if (rotation != null) {
            float rotation;
            // A non-static rotation must be a FloatKeyframeAnimation for the cast below.
            if (this.rotation instanceof StaticKeyframeAnimation) {
                rotation = this.rotation.getCurrentKeyframe();
            } else {
                rotation = ((FloatKeyframeAnimation) this.rotation).getInitialValue();
            }
            if (rotation != 0) {
                matrix.preRotate(rotation);
            }
        }

        if (skew != null) {
            // c = cos(90° − axis) = sin(axis) and s = sin(90° − axis) = cos(axis); with no axis
            // they are 0 and 1. For example, an axis of 30° gives c = 0.5 and s ≈ 0.866.
            float skewAngle = this.skewAxis == null ? 0 :
                (float) Math.cos(Math.toRadians(-skewAxis.getInitialValue() + 90));
            float skewAngleMag = this.skewAxis == null ? 1 :
                (float) Math.sin(Math.toRadians(-skewAxis.getInitialValue() + 90));

            // Shear factor; a skew of 45° gives tan = 1.
            float angle = (float) Math.tan(Math.toRadians(this.skew.getInitialValue()));
            resetMatrixValues();
            // skewMatrixA is [[c, s], [−s, c]], a rotation into the skew-axis frame; index 0 is
            // Matrix.MSCALE_X.
            matrixValues[0] = skewAngle;
            matrixValues[Matrix.MSKEW_X] = skewAngleMag;
            matrixValues[Matrix.MSKEW_Y] = -skewAngleMag;
            matrixValues[Matrix.MSCALE_Y] = skewAngle;
            matrixValues[Matrix.MPERSP_2] = 1;

            Matrix temp = skewMatrixA;
            temp.setValues(matrixValues);

            resetMatrixValues();
            matrixValues[Matrix.MSCALE_X] = 1;
            // skewMatrixB is a pure shear: x stays the same and y gains angle·x.
            matrixValues[Matrix.MSKEW_Y] = angle;
            matrixValues[Matrix.MSCALE_Y] = 1;
            matrixValues[Matrix.MPERSP_2] = 1;
            Matrix temp2 = skewMatrixB;
            temp2.setValues(matrixValues);

            resetMatrixValues();
            // skewMatrixC is [[c, −s], [s, c]], the inverse of A because c² + s² = 1, so it
            // rotates back after the shear.
            matrixValues[Matrix.MSCALE_X] = skewAngle;
            matrixValues[Matrix.MSKEW_X] = -skewAngleMag;
            matrixValues[Matrix.MSKEW_Y] = skewAngleMag;
            matrixValues[Matrix.MSCALE_Y] = skewAngle;
            matrixValues[Matrix.MPERSP_2] = 1;
            Matrix temp3 = skewMatrixC;
            temp3.setValues(matrixValues);

            // skewMatrixC ends up holding C·B·A. With no axis (c = 0, s = 1) and a skew of 45°, A
            // maps (x, y) to (y, −x), B to (y, y − x) and C to (x − y, y): a shear of x by −y.
            temp2.preConcat(temp);
            temp3.preConcat(temp2);
            matrix.preConcat(temp3);
        }

        if (scale != null) {
            ScaleXY scale = this.scale.getCurrentKeyframe();
            if (scale.scaleX != 1 || scale.scaleY != 1) {
                matrix.preScale(scale.scaleX, scale.scaleY);
            }
        }

        if (anchorPoint != null) {
            PointF anchorPoint = this.anchorPoint.getCurrentKeyframe();
            if (anchorPoint != null && (anchorPoint.x != 0 || anchorPoint.y != 0)) {
                // Negated so the anchor point lands at the origin before the other steps act on
                // it.
                matrix.preTranslate(-anchorPoint.x, -anchorPoint.y);
            }
        }

        return matrix;
    }

    /**
     * Scales position and rotation linearly by progress and scale geometrically. For example,
     * scaleX 4 at progress 0.5 gives pow(4, 0.5) = 2. Progress 0 yields the identity and progress
     * 1 the full translate, scale and rotation; skew and opacity are not applied.
     */
    public final Matrix getMatrixForProgress(float progress) {
        PointF position = this.position == null ? null : this.position.getCurrentKeyframe();
        ScaleXY scale = this.scale == null ? null : this.scale.getCurrentKeyframe();

        matrix.reset();
        if (position != null) {
            matrix.preTranslate(position.x * progress, position.y * progress);
        }
        if (scale != null) {
            double scaleX = Math.pow(scale.scaleX, progress);
            double scaleY = Math.pow(scale.scaleY, progress);
            matrix.preScale((float) scaleX, (float) scaleY);
        }

        if (rotation != null) {
            float rotation = this.rotation.getCurrentKeyframe();
            PointF anchorPoint = this.anchorPoint == null ? null : this.anchorPoint.getCurrentKeyframe();
            // The rotation pivots on the anchor point, or on the origin when there is none, rather
            // than using the anchor translation that getMatrix applies.
            matrix.preRotate(rotation * progress,
                anchorPoint == null ? 0 : anchorPoint.x,
                anchorPoint == null ? 0 : anchorPoint.y);
        }

        return matrix;
    }
}
