/*
 * Moves one launcher cell horizontally while a ValueAnimator runs. On each frame it interpolates
 * the cell's left edge between two pixel positions and asks the view to lay out again, so the new
 * position takes effect.
 */
package parallel;

import android.animation.ValueAnimator;
import android.view.View;

import com.hihonor.parallelspace.launcher.celllayout.CellLayout;
import com.hihonor.parallelspace.launcher.hotseat.HotSeatCellLayout;

public final class CellAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final CellLayout.CellLayoutParams cellInfo;

    public final int startValue;
    public final int endValue;
    public final View view;

    public CellAnimationUpdater(int startValue, int endValue, View view, CellLayout.CellLayoutParams cellInfo) {
        this.cellInfo = cellInfo;
        this.startValue = startValue;
        this.endValue = endValue;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        View view = this.view;
        CubicBezierInterpolator cubicBezierInterpolator = HotSeatCellLayout.dockAnimInterpolator;
        Object animatedValue = valueAnimator.getAnimatedValue();
        if (animatedValue instanceof Float) {
            float floatValue = ((Float) animatedValue).floatValue();
            int startValue = this.startValue;
            // The animated fraction is interpolated linearly and truncated to int. For example,
            // start 100, end 300 and fraction 0.25 give 100 + 50 = 150. An animated value that is
            // not a Float leaves childLeft unchanged.
            cellInfo.childLeft = (int) ((floatValue * (endValue - startValue)) + startValue);
            view.requestLayout();
        }
    }
}
