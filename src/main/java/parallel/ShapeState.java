package parallel;

import android.content.res.Resources;
import android.graphics.drawable.shapes.Shape;

/**
 * Shape drawing state whose public fields are assigned directly, with no checks.
 */
public final class ShapeState {
    public Resources resources;
    public Shape shape;
    public int[] positions;
    public int[] colors;
    public int count;
    public int flags;

    /**
     * Sets the resources object.
     *
     * @param res the resources object
     */
    public void setResources(Resources res) {
        this.resources = res;
    }
}
