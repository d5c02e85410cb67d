/*
 * Relays each animation frame, with indicator bounds fixed at construction, to the static a method
 * of either the radio group or the sub-tab sliding strip, chosen by mode.
 */
package parallel;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

import com.hihonor.uikit.hwradiobutton.widget.HnRadioGroup;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabViewContainer;

public final class TabIndicatorAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * 0 selects the radio group; any other value selects the sliding tab strip.
     */
    public final int mode;
    public final int indicatorBottom;
    public final LinearLayout target;
    public final int indicatorLeft;
    public final int indicatorTop;
    public final int indicatorRight;

    public TabIndicatorAnimatorListener(LinearLayout target, int indicatorLeft, int indicatorTop,
                                        int indicatorRight, int indicatorBottom, int mode) {
        this.mode = mode;
        this.target = target;
        this.indicatorLeft = indicatorLeft;
        this.indicatorTop = indicatorTop;
        this.indicatorRight = indicatorRight;
        this.indicatorBottom = indicatorBottom;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // target is cast to the class that mode selects, so a mismatched pair fails with
        // ClassCastException on the first frame.
        switch (mode) {
            case 0:
                HnRadioGroup.a((HnRadioGroup) this.target, indicatorLeft, indicatorTop, indicatorRight,
                        indicatorBottom, animator);
                return;
            default:
                HwSubTabViewContainer.SlidingTabStrip.a((HwSubTabViewContainer.SlidingTabStrip) this.target,
                        indicatorLeft, indicatorTop, indicatorRight, indicatorBottom, animator);
                return;
        }
    }
}
