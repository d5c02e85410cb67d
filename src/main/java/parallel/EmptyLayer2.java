/*
 * A Lottie layer with nothing to render: drawing does nothing and the reported bounds are always
 * an empty rectangle.
 */
package parallel;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.Layer;

public final class EmptyLayer2 extends com.airbnb.lottie.model.layer.a {

    public EmptyLayer2(LottieDrawable lottieDrawable, Layer layer) {
        super(lottieDrawable, layer);
    }

    // This layer has no content to draw.
    @Override
    public final void j(Canvas canvas, Matrix matrix, int alpha) {
    }

    @Override
    public final void a(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        // The superclass call still runs first, then its result in outBounds is overwritten with
        // all zeros.
        super.a(outBounds, parentMatrix, applyParents);
        outBounds.set(0.0f, 0.0f, 0.0f, 0.0f);
    }

}
