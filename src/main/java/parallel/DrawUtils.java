/*
 * Static drawing helpers that work on per-thread scratch objects. trimPath measures a path with a
 * cached PathMeasure, cuts out a fractional window that can be offset and wrap past the path's
 * end, and writes the result back into the caller's path. getMatrixScale estimates a matrix's
 * scale from how it maps a unit diagonal. Each thread gets its own scratch instances from the
 * ThreadLocal caches.
 */
package parallel;

import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;

import java.io.Closeable;

public final class DrawUtils {

    /**
     * (sqrtHalf, sqrtHalf) lies at distance 1 from the origin on the 45-degree diagonal.
     */
    public static final float sqrtHalf = (float) Math.sqrt(2.0) / 2.0f;

    public static final ThreadLocal<PathMeasure> pathMeasureCache = new ThreadLocal<PathMeasure>() {
        @Override
        public final PathMeasure initialValue() {
            return new PathMeasure();
        }
    };

    public static final ThreadLocal<Path> pathCache = new ThreadLocal<Path>() {
        @Override
        public final Path initialValue() {
            return new Path();
        }
    };

    public static final ThreadLocal<Path> tempPathCache = new ThreadLocal<Path>() {
        @Override
        public final Path initialValue() {
            return new Path();
        }
    };

    public static final ThreadLocal<float[]> pointsCache = new ThreadLocal<float[]>() {
        @Override
        public final float[] initialValue() {
            return new float[4];
        }
    };

    /**
     * Trims the path to the part between the start and end fractions, shifted by offset and wrapped around its length.
     */
    public static void trimPath(Path path, float start, float end, float offset) {
        PathMeasure pathMeasure = pathMeasureCache.get();
        Path tempPath = pathCache.get();
        Path tempPath2 = tempPathCache.get();
        pathMeasure.setPath(path, false);
        float length = pathMeasure.getLength();
        // start 1 with end 0 leaves the path unchanged.
        if (start == 1.0f && end == 0.0f) {
            return;
        }
        // Paths shorter than 1 unit, and windows within 0.01 of the full length, are left
        // untouched.
        if (length < 1.0f || Math.abs((end - start) - 1.0f) < 0.01d) {
            return;
        }
        // The fractions are sorted and converted to lengths, so the order of start and end does
        // not matter.
        float start2 = Math.min(start * length, end * length);
        float end1 = Math.max(start * length, end * length);
        float offset2 = offset * length;
        float start1 = start2 + offset2;
        float end2 = end1 + offset2;
        // For a length of 100, start 0.5, end 0.9 and offset 0.7, the bounds 120 and 160 wrap to
        // 20 and 60.
        if (start1 >= length && end2 >= length) {
            start1 = MathUtils.floorMod(start1, length);
            end2 = MathUtils.floorMod(end2, length);
        }
        if (start1 < 0.0f) {
            start1 = MathUtils.floorMod(start1, length);
        }
        if (end2 < 0.0f) {
            end2 = MathUtils.floorMod(end2, length);
        }
        if (start1 == end2) {
            path.reset();
            return;
        }
        // A start ahead of the end means the window crosses the path's origin; with start 80 and
        // end 30 on length 100, the start becomes -20.
        if (start1 >= end2) {
            start1 -= length;
        }
        tempPath.reset();
        pathMeasure.getSegment(start1, end2, tempPath, true);
        // An end past the length appends the wrapped piece from 0: start 90 and end 130 give 90 to
        // 100 plus 0 to 30.
        if (end2 > length) {
            tempPath2.reset();
            pathMeasure.getSegment(0.0f, end2 % length, tempPath2, true);
            tempPath.addPath(tempPath2);
        } else if (start1 < 0.0f) {
            tempPath2.reset();
            pathMeasure.getSegment(start1 + length, length, tempPath2, true);
            tempPath.addPath(tempPath2);
        }
        // Copies the result into the caller's path, since tempPath is reused by later calls on
        // this thread.
        path.set(tempPath);
    }

    /**
     * Null is ignored, runtime exceptions propagate, and checked exceptions from close are
     * swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Uses the system resources, so no app context is needed.
     */
    public static float getDisplayDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Maps the origin and a unit-length diagonal point, then returns their distance; a uniform
     * scale of 2 gives 2, while sx 2 and sy 1 give about 1.58.
     */
    public static float getMatrixScale(Matrix matrix) {
        float[] pts = pointsCache.get();
        pts[0] = 0;
        pts[1] = 0;
        pts[2] = sqrtHalf;
        pts[3] = pts[2];

        matrix.mapPoints(pts);

        return (float) Math.hypot(pts[2] - pts[0], pts[3] - pts[1]);
    }

}
