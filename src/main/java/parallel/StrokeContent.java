/*
 * Draws a shape stroke. The constructor converts the stroke's cap and join types to Paint values,
 * passes the other stroke values to the superclass, and registers a color animation with this
 * object and the layer. draw does nothing when the stroke is hidden. Otherwise it sets the paint
 * color from the current keyframe and applies the optional color filter before the superclass
 * draws. addValueCallback sends COLOR callbacks to the color animation and COLOR_FILTER callbacks
 * to a replaceable static animation that is kept on the layer.
 */
package parallel;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.ShapeStroke;
import com.airbnb.lottie.model.layer.BaseLayer;

public final class StrokeContent extends StrokeContent2 {
    public final String name;
    public final boolean hidden;
    public final BaseLayer layer2;
    public final BaseKeyframeAnimation<Integer, Integer> colorAnimation;
    @Nullable
    public StaticKeyframeAnimation colorFilterAnimation2;

    public StrokeContent(LottieDrawable lottieDrawable, BaseLayer baseLayer, ShapeStroke strokeStroke) {
        super(lottieDrawable, baseLayer, toPaintCap(strokeStroke.g),
                toPaintJoin(strokeStroke.h), strokeStroke.i,
                strokeStroke.e, strokeStroke.f, strokeStroke.c, strokeStroke.b);
        layer2 = baseLayer;
        name = strokeStroke.a;
        hidden = strokeStroke.j;
        colorAnimation = strokeStroke.d.a();
        // Registering this object as a listener and adding the animation to the layer connects
        // color changes to both the layer's progress and this content's updates.
        colorAnimation.addUpdateListener(this);
        baseLayer.addAnimation(colorAnimation);
    }

    /**
     * BUTT and ROUND map directly. Every other cap type becomes SQUARE.
     */
    private static Paint.Cap toPaintCap(ShapeStroke.LineCapType capType) {
        switch (capType) {
            case BUTT:
                return Paint.Cap.BUTT;
            case ROUND:
                return Paint.Cap.ROUND;
            default:
                return Paint.Cap.SQUARE;
        }
    }

    /**
     * BEVEL, MITER and ROUND map directly. Any other join type becomes null before it is passed to
     * the superclass.
     */
    private static Paint.Join toPaintJoin(ShapeStroke.LineJoinType joinType) {
        switch (joinType) {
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
    public final void draw(Canvas canvas, Matrix matrix, int i) {
        // A hidden stroke leaves the paint unchanged and draws nothing.
        if (hidden) {
            return;
        }
        // draw requires the color animation to be a ColorValueAnimation; any other type fails this
        // cast. The paint color is read at the current keyframe and interpolated progress.
        ColorValueAnimation colorValueAnimation = (ColorValueAnimation) colorAnimation;
        paint.setColor(colorValueAnimation.getIntValue(colorValueAnimation.keyframesWrapper.getCurrentKeyframe(),
                colorValueAnimation.getInterpolatedProgress()));
        StaticKeyframeAnimation colorFilterAnim = colorFilterAnimation2;
        if (colorFilterAnim != null) {
            paint.setColorFilter((ColorFilter) colorFilterAnim.getValue());
        }
        super.draw(canvas, matrix, i);
    }

    @Override
    public final void addValueCallback(@Nullable ValueCallback valueCallback, Object obj) {
        // The superclass handles its own keys first, then the two color keys are checked here.
        super.addValueCallback(valueCallback, obj);
        Integer colorValue = DisplayConstants.COLOR;
        // The comparison is by reference, so only the DisplayConstants.COLOR object itself
        // matches.
        if (obj == colorValue) {
            colorAnimation.setValueCallback(valueCallback);
        } else if (obj == DisplayConstants.COLOR_FILTER) {
            // The previous filter animation is removed from the layer before it is replaced. A
            // null callback then only clears the filter. A non-null callback gets a static
            // animation that this object listens to, added to the layer.
            StaticKeyframeAnimation colorFilterAnimation = colorFilterAnimation2;
            if (colorFilterAnimation != null) {
                layer2.removeAnimation(colorFilterAnimation);
            }
            if (valueCallback == null) {
                colorFilterAnimation2 = null;
            } else {
                StaticKeyframeAnimation staticKeyframeAnimation = new StaticKeyframeAnimation(valueCallback, null);
                this.colorFilterAnimation2 = staticKeyframeAnimation;
                staticKeyframeAnimation.addUpdateListener(this);
                layer2.addAnimation(colorFilterAnimation2);
            }
        }
    }

    @Override
    public final String getName() {
        return name;
    }
}
