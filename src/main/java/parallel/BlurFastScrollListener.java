/*
 * Forwards fast-scroll changes from an HwScrollbarView to one of two helpers. The helper is chosen
 * by the mode given at construction, and the blur content, the view and the scroll values are
 * passed on unchanged.
 */
package parallel;

import android.view.View;

import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnBlurContentInterface;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;

public final class BlurFastScrollListener implements HwScrollbarView.OnFastScrollListener {
    /**
     * Fixed at construction, so one listener always routes to the same helper.
     */
    public final int mode;

    public final HnBlurContentInterface blurContent;

    public final View view;

    public BlurFastScrollListener(HnBlurContentInterface blurContent, View view, int mode) {
        this.mode = mode;
        this.blurContent = blurContent;
        this.view = view;
    }

    @Override
    public final void onFastScrollChanged(int from, int contentPos, float scrollPercent) {
        int mode = this.mode;
        HnBlurContentInterface hnBlurContent = this.blurContent;
        View view = this.view;
        // Mode 0 goes to HnPatternHelper.f; every other value, negative ones included, goes to
        // HwScrollbarHelper.b.
        switch (mode) {
            case 0:
                HnPatternHelper.f(hnBlurContent, view, from, contentPos, scrollPercent);
                return;
            default:
                HwScrollbarHelper.b(hnBlurContent, view, from, contentPos, scrollPercent);
                return;
        }
    }
}
