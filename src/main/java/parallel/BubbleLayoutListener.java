package parallel;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Sizes the migrate guide bubble once it has been laid out; it removes itself on its first call.
 * With isChangeWidth the bubble is measured from the move-in card instead of its own layout.
 */
public final class BubbleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final LauncherFragment fragment;

    public final boolean isChangeWidth;

    public BubbleLayoutListener(LauncherFragment fragment, boolean isChangeWidth) {
        this.fragment = fragment;
        this.isChangeWidth = isChangeWidth;
    }

    @Override
    public void onGlobalLayout() {
        if (fragment.guideBubble == null) {
            return;
        }
        fragment.guideBubble.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Expects the bubble's first child to be the column layout, with the text as that layout's
        // second child.
        ViewGroup columnRootLayout = (ViewGroup) fragment.guideBubble.getChildAt(0);
        View bubbleTextView = columnRootLayout.getChildAt(1);
        if (bubbleTextView == null || fragment.moveInCard == null) {
            return;
        }
        View anchorView = isChangeWidth ? fragment.moveInCard : columnRootLayout;
        int left = anchorView.getLeft();
        int cardLeft;
        if (!SpaceUtils.isLayoutRtl(fragment.hostActivity)) {
            cardLeft = fragment.moveInCard.getLeft();
        } else {
            // In RTL the card's start gap is measured from the root's right edge.
            cardLeft = fragment.rootLayout.getWidth() - fragment.moveInCard.getRight();
        }
        LauncherFragment.updateBubbleMaxWidth(fragment, cardLeft - 1, left,
                bubbleTextView.getLeft());
    }
}
