/*
 * Lottie layer that fills a rectangle with the layer's solid color. The constructor sets the paint
 * color. drawLayer recomputes the paint alpha on every draw from the color's own alpha, the
 * opacity value and the parent alpha, and applies any color filter stored through g.
 */
package parallel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.model.layer.Layer;

public final class SolidLayer extends BaseLayer {

    public final RectF rect = new RectF();
    public final LayerPaint paint = new LayerPaint();
    public final float[] points = new float[8];
    public final Path path = new Path();
    public final Layer layer;
    @Nullable
    public go colorFilter;

    public SolidLayer(LottieDrawable lottieDrawable, Layer layer) {
        super(lottieDrawable, layer);
        this.layer = layer;
        // Alpha starts at 0; drawLayer overwrites it before anything is drawn.
        paint.setAlpha(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(layer.l);
    }

    @Override
    public final void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        super.getBounds(outBounds, parentMatrix, applyParents);
        // The rectangle is rebuilt on each call and replaces whatever the super call wrote into
        // outBounds.
        rect.set(0, 0, layer.j, layer.k);
        n.mapRect(rect);
        outBounds.set(rect);
    }

    @Override
    public final void g(@Nullable ValueCallback callback, Object target) {
        super.g(callback, target);
        // Only the color-filter target is handled here; a null callback removes the stored filter.
        if (target == DisplayConstants.COLOR_FILTER) {
            if (callback == null) {
                colorFilter = null;
            } else {
                colorFilter = new go<>(callback, null);
            }
        }
    }

    @Override
    public final void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        int color = layer.l;
        int alpha = Color.alpha(color);

        // A fully transparent color draws nothing, whatever the opacity.
        if (alpha == 0) {
            return;
        }

        g1<Integer, Integer> opacity = w.j;
        int opacityValue = opacity == null ? 100 : opacity.d();
        // Example: color alpha 255, opacity 50 and parent alpha 255 give 255/255*50/100*1*255 =
        // 127.5, which is truncated to 127. A missing opacity value counts as 100.
        int finalAlpha = (int) (alpha / 255f * opacityValue / 100 * (parentAlpha / 255f) * 255);
        paint.setAlpha(finalAlpha);

        if (colorFilter != null) {
            paint.setColorFilter((ColorFilter) colorFilter.d());
        }

        // Small products truncate to 0 and skip the draw. For example, color alpha 1 at opacity 50
        // gives 0.5, which is cast to 0.
        if (finalAlpha > 0) {
            points[0] = 0;
            points[1] = 0;
            points[2] = layer.j;
            points[3] = 0;
            points[4] = layer.j;
            points[5] = layer.k;
            points[6] = 0;
            points[7] = layer.k;
            // The corners are mapped through parentMatrix before the path is built, so a rotation
            // or skew yields the matching quadrilateral rather than an axis-aligned rectangle.
            parentMatrix.mapPoints(points);
            path.reset();
            path.moveTo(points[0], points[1]);
    
            path.lineTo(points[2], points[3]);
    
            path.lineTo(points[4], points[5]);
    
            path.lineTo(points[6], points[7]);
    
            path.lineTo(points[0], points[1]);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
