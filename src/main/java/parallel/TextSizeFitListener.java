package parallel;

import android.text.TextPaint;
import android.view.ViewTreeObserver;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.launcher.utils.LauncherDisplayUtil;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * A one-shot layout listener that picks a single text size for a title and its subtitle. It starts
 * at the body1 size and finds the longer of the two strings. It then shrinks the size until that
 * string fits the title's width, or its width times the subtitle's line count, or until a floor is
 * reached. The final size is stored in the fragment's titleTextSize and applied to both views, and
 * a TitleSizeListener is attached to the longer view.
 */
public final class TextSizeFitListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final LauncherFragment owner;
    public final HwTextView titleView;
    public final HwTextView subtitleView;

    public TextSizeFitListener(LauncherFragment owner, HwTextView titleView, HwTextView subtitleView) {
        this.owner = owner;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    @Override
    public final void onGlobalLayout() {
        HwTextView titleView = this.titleView;
        // The listener removes itself first, so it runs only once, even though the setTextSize
        // calls below cause another layout.
        titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        LauncherFragment launcherFragment = this.owner;
        // The starting size comes from an sp dimension and is converted to whole pixels.
        launcherFragment.titleTextSize = (int) LauncherDisplayUtil.applyDimensionFromSp(launcherFragment.hostActivity, R.dimen.magic_text_size_body1);
        int width = titleView.getWidth();
        TextPaint textPaint = new TextPaint();
        HwTextView subtitleView = this.subtitleView;
        String longerText = subtitleView.getText().toString();
        String titleText = titleView.getText().toString();
        // The longer string is chosen with the new paint's default text size; on a tie the title
        // text is used.
        float subtitleWidth = textPaint.measureText(longerText);
        float titleWidth = textPaint.measureText(titleText);
        if (subtitleWidth <= titleWidth) {
            longerText = titleText;
        }
        textPaint.setTextSize(launcherFragment.titleTextSize);
        float textWidth = textPaint.measureText(longerText);
        // The wrapped width allowed is the subtitle's line count times the title width; for
        // example, 2 lines at 300 px give 600 px.
        int maxWidth = subtitleView.getMaxLines() * width;
        HwTextView longerView;
        if (subtitleWidth > titleWidth) {
            longerView = subtitleView;
        } else {
            longerView = titleView;
        }
        TitleSizeListener titleSizeListener = new TitleSizeListener(launcherFragment, longerView, textPaint, longerText, subtitleView, titleView);
        longerView.getViewTreeObserver().addOnGlobalLayoutListener(titleSizeListener);
        // Shrink the text size until the longer text fits or the minimum size is reached
        while (textWidth > width && !longerText.isEmpty() && launcherFragment.titleTextSize > ((int) LauncherDisplayUtil.applyDimensionFromSp(launcherFragment.hostActivity, R.dimen.magic_text_size_body3))
                || textWidth > maxWidth && !longerText.isEmpty() && launcherFragment.titleTextSize > LauncherDisplayUtil.applyDimensionFromDp(launcherFragment.hostActivity, R.dimen.custom_min_text_size)) {
            textPaint.setTextSize(launcherFragment.titleTextSize);
            textWidth = textPaint.measureText(longerText);
            launcherFragment.titleTextSize--;
        }
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is applied in pixels.
        subtitleView.setTextSize(0, launcherFragment.titleTextSize);
        titleView.setTextSize(0, launcherFragment.titleTextSize);
    }
}
