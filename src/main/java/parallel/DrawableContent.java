/*
 * Content that reports its bounds under a parent matrix and draws itself onto a canvas using the
 * parent's matrix and alpha.
 */
package parallel;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.airbnb.lottie.animation.content.Content;

public interface DrawableContent extends Content {
    void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents);
    void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha);
}
