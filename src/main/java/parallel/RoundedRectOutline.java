/*
 * Abstract drawable base that copies the host shape's outline corner radius and size once, at
 * construction.
 */
package parallel;

import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Base that takes its corner radius and size from the host's outline.
 */
public abstract class RoundedRectOutline implements CanvasDrawable {
    public final ShapeState host;

    public float radius;

    public final RectF bounds = new RectF();

    public RoundedRectOutline(ShapeState host) {
        Outline outline = new Outline();
        this.host = host;
        host.Shape.getOutline(outline);
        radius = outline.getRadius();
        Rect outlineBounds = new Rect();
        outline.getRect(outlineBounds);
        // Left and top stay 0, so only the outline's width and height carry over, not its offset.
        this.bounds.right = outlineBounds.width();
        this.bounds.bottom = outlineBounds.height();
    }
}
