/*
 * Holds a shape as a start point, a list of curve segments and whether it is closed. The
 * list-taking constructor copies the given curves into a new list. setInitialPoint reuses the
 * existing PointF and creates one only when none exists.
 */
package parallel;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public final class ShapeData {
    public final ArrayList curves;
    public PointF initialPoint;
    public boolean closed;

    public ShapeData() {
        curves = new ArrayList<>();
    }

    public ShapeData(PointF initialPoint, boolean closed,
                     List<CurveSegment> curves) {
        this.initialPoint = initialPoint;
        this.closed = closed;
        this.curves = new ArrayList<>(curves);
    }

    public final void setInitialPoint(float x, float y) {
        if (this.initialPoint == null) {
            this.initialPoint = new PointF();
        }
        this.initialPoint.set(x, y);
    }

    @Override
    public final String toString() {
        return "ShapeData{" + "numCurves=" + curves.size()
                + "closed=" + closed + '}';
    }
}
