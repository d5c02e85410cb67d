/*
 * Layout listener that shrinks a launcher title until it fits, then copies the final size to two
 * other text views. On each global layout it records the title's height and the ellipsis count of
 * its last line on the fragment, and computes a height limit as the root height minus twice a
 * margin dimension. If the title is ellipsized or too tall, it lowers the fragment's text size by
 * one pixel and requests another layout, which calls back here. Once the title fits, it
 * unregisters itself and applies the size to the move-in and move-out views.
 */
package parallel;

import android.text.TextPaint;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.launcher.utils.LauncherDisplayUtil;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * title size listener.
 */
public final class TitleSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final LauncherFragment fragment;
    public final HwTextView titleView;
    public final TextPaint paint;
    public final String titleText;
    public final HwTextView moveInView;
    public final HwTextView moveOutView;

    public TitleSizeListener(LauncherFragment fragment, HwTextView titleView, TextPaint paint, String titleText,
        HwTextView moveIn, HwTextView moveOut) {
        this.fragment = fragment;
        this.titleView = titleView;
        this.paint = paint;
        this.titleText = titleText;
        this.moveInView = moveIn;
        this.moveOutView = moveOut;
    }

    @Override
    public void onGlobalLayout() {
        fragment.titleHeight = titleView.getMeasuredHeight();
        if (titleView.getLayout() != null) {
            // Only the last line's ellipsis count is read; before the first layout getLayout() is
            // null, and the previous count is kept.
            fragment.ellipsisCount = titleView.getLayout().
                getEllipsisCount(titleView.getLayout().getLineCount() - 1);
        }
        // For example, a root height of 800 px with the dimension resolving to 24 px gives a limit
        // of 800 - 2 * 24 = 752 px.
        fragment.maxTitleHeight = fragment.rootView.getHeight() - LauncherDisplayUtil.applyDimensionFromDp(fragment.hostActivity,
            R.dimen.custom_setting_list_text_safe_size) * 2;
        LogUtils.info("ParallelSpaceLauncherFragment-1 ", "getTitleTextSize mMoveInOutTextSize "
            + fragment.titleTextSize + " titleWidth " +
            paint.measureText(titleText)
            + " titleHeight " + fragment.titleHeight + " ellipsized " + fragment.ellipsisCount);
        if (fragment.ellipsisCount > 0 || fragment.titleHeight > fragment.maxTitleHeight) {
            // The pre-decrement stores the smaller size on the fragment before applying it, so the
            // reduced size carries into the next layout round.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, --fragment.titleTextSize);
            titleView.requestLayout();
        } else {
            // Removing the listener ends the shrink loop; without this, every later layout would
            // re-run the measurement.
            titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            moveInView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.titleTextSize);
            moveOutView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.titleTextSize);
        }
    }
}
