/*
 * Stores one cubic curve segment as a vertex and two control points held in PointF objects. The
 * fields are final, so each point can be changed in place but never replaced.
 */
package parallel;

import android.annotation.SuppressLint;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class CurveSegment {

    public final PointF controlPoint1;

    public final PointF controlPoint2;

    public final PointF vertex;

    /**
     * All three points start at the origin, each as its own PointF.
     */
    public CurveSegment() {
        this.controlPoint1 = new PointF();
        this.controlPoint2 = new PointF();
        this.vertex = new PointF();
    }

    @Override
    @SuppressLint({"DefaultLocale"})
    @NonNull
    public final String toString() {
        PointF vertexPoint = this.vertex;
        float vertexX = vertexPoint.x;
        float vertexY = vertexPoint.y;
        PointF firstPoint = this.controlPoint1;
        float firstX = firstPoint.x;
        float firstY = firstPoint.y;
        PointF secondPoint = this.controlPoint2;
        // Each coordinate is printed with two decimals, vertex first; a vertex at (1, 2) prints as
        // v=1.00,2.00, followed by cp1 and cp2.
        return String.format("v=%.2f,%.2f cp1=%.2f,%.2f cp2=%.2f,%.2f", Float.valueOf(vertexX), Float.valueOf(vertexY), Float.valueOf(firstX), Float.valueOf(firstY), Float.valueOf(secondPoint.x), Float.valueOf(secondPoint.y));
    }

    /**
     * The given PointF objects are stored as they are, so later changes by the caller show up in
     * this segment.
     */
    public CurveSegment(PointF controlPoint1, PointF controlPoint2, PointF vertex) {
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
        this.vertex = vertex;
    }
}
