// Stand-in for the UI kit's bubble (com.hihonor.uikit.hnbubble.widget.HnBubbleView).
package com.hihonor.uikit.hnbubble.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnRelativeLayout;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

/**
 * Guide bubble: a message, an optional button and an optional close button, shown over the
 * activity's window next to an anchor view or an anchor point. Its first child is the column
 * layout that holds them, with the message as that layout's second child.
 */
public class HnBubbleView extends HnBubbleFrameLayout {
    private static final int PADDING_DP = 12;
    private static final int CORNER_DP = 16;
    private static final int CANCEL_DP = 24;

    private final HwColumnRelativeLayout contentLayout;
    private final HwImageView cancelButton;
    private final HwTextView messageView;
    private final HwButton firstButton;
    private final int style;
    private final int cancelSize;

    private View anchorView;
    private int anchorX;
    private int anchorY;
    private HnBubbleStyle.ArrowDirection arrowDirection = HnBubbleStyle.ArrowDirection.AUTO;
    private int cutoutMode;
    private boolean viewBlurEnabled;
    private OnBubbleDismissListener dismissListener;

    /**
     * Told when the bubble has gone.
     */
    public interface OnBubbleDismissListener {
        void onDismissed();
    }

    /**
     * @param context the activity the bubble is shown over
     * @param style the bubble's style
     */
    public HnBubbleView(Context context, int style) {
        super(context);
        this.style = style;
        float density = getResources().getDisplayMetrics().density;
        int padding = Math.round(PADDING_DP * density);

        TypedArray typedArray = context.obtainStyledAttributes(new int[] {android.R.attr.colorBackgroundFloating});
        GradientDrawable background = new GradientDrawable();
        background.setColor(typedArray.getColor(0, 0xFFFFFFFF));
        typedArray.recycle();
        background.setCornerRadius(CORNER_DP * density);
        setBackground(background);
        setPadding(padding, padding, padding, padding);

        contentLayout = new HwColumnRelativeLayout(context);
        cancelButton = new HwImageView(context);
        cancelButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        cancelButton.setVisibility(GONE);
        messageView = new HwTextView(context);
        messageView.setId(View.generateViewId());
        firstButton = new HwButton(context);
        firstButton.setVisibility(GONE);

        // The close button sits in the message's end padding, so the bubble keeps to its content's
        // width.
        cancelSize = Math.round(CANCEL_DP * density);
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(cancelSize, cancelSize);
        cancelParams.addRule(RelativeLayout.ALIGN_END, messageView.getId());
        cancelParams.addRule(RelativeLayout.ALIGN_TOP, messageView.getId());
        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.BELOW, messageView.getId());
        contentLayout.addView(cancelButton, cancelParams);
        contentLayout.addView(messageView, messageParams);
        contentLayout.addView(firstButton, buttonParams);
        addView(contentLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Points the bubble at a view.
     *
     * @param anchorView the view
     * @return this bubble
     */
    public HnBubbleView setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        return this;
    }

    /**
     * Points the bubble at a point of the window.
     *
     * @param x x in window coordinates
     * @param y y in window coordinates
     * @return this bubble
     */
    public HnBubbleView setAnchorLocation(int x, int y) {
        this.anchorView = null;
        this.anchorX = x;
        this.anchorY = y;
        return this;
    }

    public HnBubbleView setMessage(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    public HnBubbleView setArrowDirection(HnBubbleStyle.ArrowDirection arrowDirection) {
        this.arrowDirection = arrowDirection;
        return this;
    }

    /**
     * Shows a button under the message.
     *
     * @param text the button's text
     * @param listener told when the button is clicked
     * @return this bubble
     */
    public HnBubbleView setFirstButton(CharSequence text, View.OnClickListener listener) {
        firstButton.setText(text);
        firstButton.setOnClickListener(listener);
        firstButton.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Shows a close button beside the message.
     *
     * @param listener told when the close button is clicked
     * @return this bubble
     */
    public HnBubbleView setCancelButton(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
        cancelButton.setVisibility(VISIBLE);
        messageView.setPaddingRelative(0, 0, cancelSize + cancelSize / 2, 0);
        return this;
    }

    /**
     * Sets whether the bubble may lie over the display cutout.
     *
     * @param cutoutMode the cutout mode
     */
    public void setCutoutMode(int cutoutMode) {
        this.cutoutMode = cutoutMode;
    }

    public void setViewBlurEnable(boolean isEnable) {
        this.viewBlurEnabled = isEnable;
    }

    public void setOnBubbleDismissListener(OnBubbleDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Shows the bubble over the activity's window.
     */
    public void show() {
        if (isShowing()) {
            return;
        }
        ViewGroup decorView = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decorView.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    /**
     * Removes the bubble and tells the dismiss listener.
     */
    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    /**
     * Dismisses the bubble when a touch lands outside it.
     *
     * @param x the touch's x in window coordinates
     * @param y the touch's y in window coordinates
     */
    public void setTouchOutsideDismiss(float x, float y) {
        if (!isShowing()) {
            return;
        }
        Rect bounds = new Rect();
        getHitRect(bounds);
        if (!bounds.contains((int) x, (int) y)) {
            dismiss();
        }
    }

    /**
     * Places the bubble again after its anchor, size or content changed.
     */
    public void updateBubble() {
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        int pointX = anchorX;
        int aboveY = anchorY;
        int belowY = anchorY;
        if (anchorView != null) {
            int[] location = new int[2];
            anchorView.getLocationInWindow(location);
            pointX = location[0] + anchorView.getWidth() / 2;
            aboveY = location[1];
            belowY = location[1] + anchorView.getHeight();
        }
        int width = getWidth();
        int height = getHeight();
        boolean above = arrowDirection == HnBubbleStyle.ArrowDirection.BOTTOM
                || belowY + height > parent.getHeight();
        int gap = Math.max(0, Math.min(maxWidth, (parent.getWidth() - width) / 2));
        int x = Math.max(gap, Math.min(pointX - width / 2, parent.getWidth() - width - gap));
        int y = above ? Math.max(0, aboveY - height) : belowY;
        setTranslationX(x - left);
        setTranslationY(y - top);
    }
}
