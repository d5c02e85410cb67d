/*
 * Maps animation progress through a cubic Bézier curve whose end points are fixed at (0,0) and
 * (1,1) and whose two control points are given. getInterpolation binary-searches the curve
 * parameter t over a grid of 4001 steps 0.00025 apart, looking for the t whose x equals the input.
 * It then returns the curve's y at that t.
 */
package parallel;

import android.view.animation.BaseInterpolator;
import android.view.animation.Interpolator;

public final class CubicBezierInterpolator extends BaseInterpolator implements Interpolator {
    public final float controlX1;
    public final float controlX2;
    public final float controlY1;
    public final float controlY2;

    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        this.controlX1 = x1;
        this.controlY1 = y1;
        this.controlX2 = x2;
        this.controlY2 = y2;
    }

    @Override
    public final float getInterpolation(float value) {
        long lowT = 0;
        long highT = 4000;
        float midT = 0;
        float midX = 0;
        while (lowT <= highT) {
            long mt = (lowT + highT) >>> 1;
            // mt runs from 0 to 4000, so t covers 0 to 1; for example, the first probe, mt = 2000,
            // gives t = 0.5.
            midT = mt * 0.00025f;
            float one_minus_t = 1.0f - midT;
            midX = (3.0f * one_minus_t * one_minus_t * midT * controlX1)
                    + (3.0f * one_minus_t * midT * midT * controlX2) + (midT * midT * midT);
            if (midX < value) {
                lowT = mt + 1;
            } else if (midX > value) {
                highT = mt - 1;
            } else {
                lowT = mt;
                break;
            }
        }
        // The curve is evaluated at the lower bound left by the search
        midT = lowT * 0.00025f;
        float one_minus_t = 1.0f - midT;
        return (3.0f * one_minus_t * one_minus_t * midT * controlY1)
                + (3.0f * one_minus_t * midT * midT * controlY2) + (midT * midT * midT);
    }
}
