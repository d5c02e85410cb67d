/*
 * Forwards each scroll change of a view to one of three HnPatternHelper handlers, passing the
 * stored blur controller, the view and all four scroll offsets.
 */
package parallel;

import android.view.View;

import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurController;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;

public final class BlurScrollListener implements View.OnScrollChangeListener {
    public final HnBlurController controller;
    public final int mode;

    public BlurScrollListener(HnBlurController hnBlurController, int i) {
        this.mode = i;
        this.controller = hnBlurController;
    }

    @Override // android.view.View.OnScrollChangeListener
    public final void onScrollChange(View view, int i, int i2, int i3, int i4) {
        // Mode 0 goes to k and mode 1 to d; every other value, negatives included, goes to e.
        int i5 = this.mode;
        if (i5 == 0) {
            HnPatternHelper.k(this.controller, view, i, i2, i3, i4);
        } else if (i5 != 1) {
            HnPatternHelper.e(this.controller, view, i, i2, i3, i4);
        } else {
            HnPatternHelper.d(this.controller, view, i, i2, i3, i4);
        }
    }
}
