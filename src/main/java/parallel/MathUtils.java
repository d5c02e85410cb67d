/*
 * Small float and point helpers, plus a step that appends a key path element to a partial path and
 * keeps the result when the parent path matches its name at the given depth.
 */
package parallel;

import android.graphics.PointF;

import androidx.annotation.FloatRange;

import java.util.ArrayList;

public final class MathUtils {
    public static final PointF TMP_POINT = new PointF();

    public static float lerp(float a, float b, @FloatRange(from = 0.0, to = 1.0) float progress) {
        return CommonUtils.mapRange(b, a, progress, a);
    }

    /**
     * If min exceeds max the result is always min, because the outer Math.max is applied last.
     */
    public static float clamp(float num, float min, float max) {
        return Math.max(min, Math.min(max, num));
    }

    public static PointF addPoints(PointF a1, PointF a2) {
        return new PointF(a1.x + a2.x, a1.y + a2.y);
    }

    /**
     * Both values are cut toward zero first, then the quotient is rounded down so the result takes
     * the sign of y; e.g. x=-7, y=3: r goes from -2 to -3, giving -7 + 9 = 2.
     */
    public static int floorMod(float x, float y) {
        int xint = (int) x;
        int yint = (int) y;
        int r = xint / yint;
        // if the signs are different and modulo not zero, round down
        if ((xint ^ yint) < 0 && (r * yint != xint)) {
            r--;
        }
        return xint - r * yint;
    }

    // Adds the element to the partial path and collects it if its name matches at this depth.
    public static void collectMatching(
            KeyPath fullyResolvedParentKeyPath, int resolvedElementIterator,
            ArrayList<KeyPath> results, KeyPath currentPartialKeyPath, KeyPathElement element) {
        if (fullyResolvedParentKeyPath.matches(resolvedElementIterator, element.getName())) {
            String name = element.getName();
            KeyPath keyPathWithName = new KeyPath(currentPartialKeyPath);
            keyPathWithName.keys.add(name);
            KeyPath resolvedKeyPath = new KeyPath(keyPathWithName);
            resolvedKeyPath.resolvedElement = element;
            results.add(resolvedKeyPath);
        }
    }
}
