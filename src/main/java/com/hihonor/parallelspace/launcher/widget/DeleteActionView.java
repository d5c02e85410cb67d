/*
 * A popup frame with a blurred backdrop image and a one-entry menu placed next to an anchor view.
 * init inflates the menu, reads dimensions, the RTL flag and a suggested column width, adds the
 * backdrop and menu as children, and starts their entrance animation at once. onMeasure sizes the
 * menu exactly from its icon, title and margins, never narrower than the suggested width. onLayout
 * places it below the anchor, moving it left or above when it would cross the frame's right or
 * bottom edge. Callers supply the blur bitmap and the menu click listener.
 */
package com.hihonor.parallelspace.launcher.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.hihonor.android.widget.columnsystem.HwColumnSystem;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import parallel.CubicBezierInterpolator;
import parallel.SpaceUtils;
import parallel.SpringAnimationHelper;

public class DeleteActionView extends FrameLayout {
    public HwImageView blurView;

    // The menu view contains remove app.
    public LinearLayout menuView;

    public HwTextView titleView;

    public HwImageView iconView;

    public View anchorView; // the view which invoke pop up menu.

    public int dragThreshold; // the drag gesture threshold for pop up menu, unit is pixel.

    public boolean isRtl;

    public final int[] location = new int[2]; // the coordinate of anchorView.

    public int suggestedWidth; // the suggest min width of pop up menu.

    public AnimatorSet animatorSet; // used for launching menu page.

    public ParallelSpaceLauncherActivity activity;

    /**
     * Only this constructor sets the activity and the anchor, which onTouchEvent and onLayout
     * read.
     */
    public DeleteActionView(@NonNull ParallelSpaceLauncherActivity activity, View view) {
        super(activity);
        this.activity = activity;
        anchorView = view;
        init(activity);
    }

    public DeleteActionView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DeleteActionView(@NonNull Context context,  AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DeleteActionView(@NonNull Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        blurView = new HwImageView(context, null);

        // Inflated without a parent; the menu found in it is added straight to this frame below.
        View view = LayoutInflater.from(context).inflate(R.layout.launcher_delete_menu, null);
        menuView = (LinearLayout) view.findViewById(R.id.menu_view);
        titleView = (HwTextView) view.findViewById(R.id.menu_title);
        iconView = (HwImageView) view.findViewById(R.id.menu_icon);

        Resources resources = getResources();
        dragThreshold = resources.getDimensionPixelSize(R.dimen.custom_deep_shortcuts_start_drag_threshold);
        isRtl = SpaceUtils.isLayoutRtl(context);
        // The suggested width of menu view.
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        columnSystem.setColumnType(10);
        // The menu's minimum width comes from the column system, and onMeasure also keeps this
        // width as a floor.
        suggestedWidth = columnSystem.getSuggestWidth();
        menuView.setMinimumWidth(suggestedWidth);

        // The blur is added first so the menu draws above it.
        addView(blurView);
        addView(menuView);
        // Runs as soon as the view is built: the backdrop fades in over 150 ms, the menu fades to
        // 0.9 alpha over 250 ms and scales from 0 to 1 over 500 ms, so the menu ends slightly
        // translucent.
        anim(blurView, menuView);
    }

    private void anim(final HwImageView blurView, final LinearLayout menuView) {
        CubicBezierInterpolator cubicBezierInterpolator = new CubicBezierInterpolator(0.2f, 0.5f, 0.8f, 0.5f);
        ObjectAnimator blurAlpha = ObjectAnimator.ofFloat(blurView, "alpha", 0f, 1f);
        blurAlpha.setInterpolator(cubicBezierInterpolator);
        blurAlpha.setDuration(150);

        CubicBezierInterpolator cubicBezierInterpolator1 = new CubicBezierInterpolator(0.51f, 0.09f, 0.19f, 0.97f);
        ObjectAnimator viewAlpha = ObjectAnimator.ofFloat(menuView, "alpha", 0f, 0.9f);
        viewAlpha.setInterpolator(cubicBezierInterpolator1);
        viewAlpha.setDuration(250);

        ObjectAnimator scale = ObjectAnimator.ofFloat(menuView, SpringAnimationHelper.SCALE_PROPERTY, 0f, 1f);
        scale.setInterpolator(SpringAnimationHelper.OVERSHOOT_INTERPOLATOR);
        scale.setDuration(500);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(blurAlpha, viewAlpha, scale);
        animatorSet.start();
        this.animatorSet = animatorSet;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the children first, which supplies the icon and title widths used here;
        // the menu is then measured again with exact specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // close shortcut.
        int measureWidth = iconView.getMeasuredWidth()
                + titleView.getMeasuredWidth() +
                (int) getContext().getResources().getDimension(R.dimen.magic_dimens_element_horizontal_large) * 2 +
                (int) getContext().getResources().getDimension(R.dimen.magic_dimens_element_horizontal_middle);

        // Example: icon 24, title 100, two large margins of 16 and a middle margin of 8 give 164,
        // and a suggested width of 200 wins.
        measureWidth = Math.max(measureWidth, suggestedWidth);

        // The height is the larger of the title's height and the popup height dimension.
        int measureHeight = Math.max(titleView.getMeasuredHeight(),
                (int)getContext().getResources().getDimension(R.dimen.custom_popup_menu_height));
        menuView.measure(MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super lays out the children first; the menu is then laid out again at the computed
        // position, which replaces its default placement.
        super.onLayout(changed, left, top, right, bottom);

        int measuredWidth = menuView.getMeasuredWidth();
        int measuredHeight = menuView.getMeasuredHeight();

        View view = anchorView;
        view.getLocationInWindow(location);

        int verticalDistance = (int) getContext().getResources().getDimension(R.dimen.magic_dimens_element_vertical_small);
        int halfMarginEnd = (int) getContext().getResources().getDimension(R.dimen.magic_dimens_element_vertical_xsmall);
        // Outside right-to-left layouts the menu starts halfMarginEnd to the right. When flipped
        // left it is pulled back by twice that. Right-to-left layouts get no offset.
        int tabletCompensatedValue = isRtl ? 0 : halfMarginEnd;
        int compensatedValue = !isRtl ? halfMarginEnd * 2 : 0;

        final int startX = location[0] + tabletCompensatedValue;
        final int startY = location[1] + view.getHeight() + verticalDistance;

        int givenX = startX;
        int givenY = startY;

        // If there is not enough space on the screen, move the view to the left.
        if (startX + measuredWidth > right) {
            // Aligns the menu's right edge with the anchor's. Example: anchor at x 900 with width
            // 100, menu width 300, halfMarginEnd 4 and right 1000 give startX 904; since 1204 is
            // greater than 1000, givenX is 904 + 100 - 300 - 8 = 696, so the right edge sits at
            // 996.
            givenX = startX + view.getWidth() - measuredWidth - compensatedValue;
        }

        // If there is not enough space on the screen, move the view to top.
        if (startY + measuredHeight > bottom) {
            // The flipped menu sits above the anchor with the same vertical gap.
            givenY = location[1] - measuredHeight - verticalDistance;
        }

        menuView.layout(givenX, givenY, givenX + measuredWidth, givenY + measuredHeight);
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
    }

    public void setBlurBitmap(Bitmap bitmap) {
        // A null or recycled bitmap is ignored and the previous image stays.
        if (bitmap == null || bitmap.isRecycled() || blurView == null) {
            return;
        }
        blurView.setImageBitmap(bitmap);
    }

    public void setClickListenerForMenu(OnClickListener l) {
        if (l == null || menuView == null) {
            return;
        }
        menuView.setOnClickListener(l);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // While the drag layer animates, returning false means this frame does not take the
        // gesture.
        if (activity != null && activity.dragLayer != null
                && activity.dragLayer.isAnimating()) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
