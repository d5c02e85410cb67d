/*
 * Outline layer whose draw does nothing; the shape state goes straight to the base class.
 */
package parallel;

import android.graphics.Canvas;

public final class EmptyLayer extends RoundedRectOutline {
    public EmptyLayer(ShapeState state) {
        super(state);
    }

    @Override
    public final void draw(Canvas canvas) {
    }
}
