/*
 * Lays out the dock as a single row of cells and acts as a drop target for dragged items. On
 * construction it keeps the hosting activity, if the context is one, and passes itself to
 * DataManager's setLayout. getDropTargetRect refreshes windowRect from the view's window position
 * and size, and isLocationInTarget hit-tests against that stored rectangle. createMoveAnimator
 * builds per-view 400 ms move animations, and playDockAnimations runs a list of them together,
 * with isDockAnimPlaying true for the whole run. setCellCount and getCellSpacing derive the side
 * padding and cell layout from dimension resources chosen by screen mode and cell count.
 */
package com.hihonor.parallelspace.launcher.hotseat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;
import com.hihonor.parallelspace.launcher.celllayout.CellLayout;
import com.hihonor.parallelspace.launcher.drag.DropTarget;

import java.util.ArrayList;

import parallel.CellAnimationUpdater;
import parallel.CubicBezierInterpolator;
import parallel.DataManager;
import parallel.DragInfo;
import parallel.LogUtils;
import parallel.SpaceUtils;

public class HotSeatCellLayout extends CellLayout implements DropTarget {
    /**
     * Easing shared by every move animator built in createMoveAnimator.
     */
    public static final CubicBezierInterpolator dockAnimInterpolator = new CubicBezierInterpolator(
            0.31f, 0.98f, 0.33f, 1f);

    /**
     * Written only by getDropTargetRect and read by isLocationInTarget.
     */
    public final Rect windowRect = new Rect();
    /**
     * Set just before playDockAnimations starts its set and cleared when that set ends.
     */
    public boolean isDockAnimPlaying = false;

    public HotSeatCellLayout(Context context) {
        this(context, null);
    }

    public HotSeatCellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotSeatCellLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ParallelSpaceLauncherActivity launcher;
    private void init(Context context) {
        // If the context is not the launcher activity, launcher stays null.
        if (context instanceof ParallelSpaceLauncherActivity) {
            launcher = (ParallelSpaceLauncherActivity) context;
        }
        DataManager.getInstance().setLayout(this);
    }

    /**
     * When from equals to, nothing moves: the view is flagged for normal layout and the caller
     * gets null instead of an animator. Otherwise needsLayout is cleared while
     * CellAnimationUpdater drives the view, and requestLayout at the end lets layout settle it.
     */
    public static ValueAnimator createMoveAnimator(final View view, int from, int to) {
        CellLayoutParams lp = (CellLayoutParams) view.getLayoutParams();
        if (from == to) {
            lp.needsLayout = true;
            return null;
        } else {
            lp.needsLayout = false;
            ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
            va.setDuration(400);
            va.setInterpolator(dockAnimInterpolator);
            va.addUpdateListener(new CellAnimationUpdater(from, to, view, lp));
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.requestLayout();
                }
            });
            return va;
        }
    }

    @Override
    public boolean isLocationInTarget(int x, int y) {
        // windowRect is only refreshed by getDropTargetRect, so this tests against the bounds from
        // the last call to it.
        return windowRect.contains(x, y);
    }

    public final int[] locationInWindow = new int[2];

    @Override
    public void getDropTargetRect(@NonNull Rect outRect) {
        // Reuses the field array, so no new array is allocated on each hit-test refresh.
        int[] loc = locationInWindow;
        getLocationInWindow(loc);
        windowRect.left = loc[0];
        windowRect.right = windowRect.left + getWidth();
        windowRect.top = loc[1];
        windowRect.bottom = windowRect.top + getHeight();
        outRect.set(windowRect);
        LogUtils.debug("HotSeatCellLayout", "list Rect is " + windowRect);
    }

    public boolean getDockAnimState() {
        LogUtils.info("HotSeatCellLayout", "mIsDockAnimPlaying: " + isDockAnimPlaying);
        return isDockAnimPlaying;
    }

    public ParallelSpaceLauncherActivity getLauncher() {
        return launcher;
    }

    /**
     * All animators in animList start at once. The flag is cleared before endAction runs, so
     * endAction already sees no dock animation playing.
     */
    public final void playDockAnimations(ArrayList<Animator> animList, final Runnable endAction) {
        final AnimatorSet ans = new AnimatorSet();
        ans.playTogether(animList);
        ans.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isDockAnimPlaying = false;
                if (endAction != null) {
                    endAction.run();
                }
            }
        });
        isDockAnimPlaying = true;
        ans.start();
    }

    /**
     * Lays the dock out as one row of count cells. The container gets layoutInfo again at the end
     * so it also receives the new horizontal gap and the zero vertical gap.
     */
    public final void setCellCount(int count) {
        setPaddingForCellLayout(count);
        layoutInfo.cellCountX = count;
        layoutInfo.cellCountY = 1;
        if (this.itemContainer != null) {
            this.itemContainer.setCellDimensions(layoutInfo);
        }
        updateCellDimensions();
        getItemContainer().setMaxCellXCount(count);
        layoutInfo.gapX = DataManager.getInstance().getCellGapX();
        layoutInfo.gapY = 0;
        if (this.itemContainer != null) {
            this.itemContainer.setCellDimensions(layoutInfo);
        }
    }

    @Override
    public void onDragAnimationEnd(@NonNull DragInfo dragInfo) {
        // Dragging is reset here only for an end cell whose locationState is 0.
        if (dragInfo.endCell != null && dragInfo.endCell.locationState == 0) {
            DataManager.getInstance().setDragging(false);
        }
    }

    @Override
    public void onDrop(DragInfo dragInfo) {
        if (dragInfo == null || dragInfo.endCell == null) {
            LogUtils.warn("HotSeatCellLayout", "onDrop: parameters is null.");
            return;
        }
        LogUtils.info("HotSeatCellLayout", "onDrop mTarget: "
                + dragInfo.endCell + "; mDockerTarget: " + dragInfo.hoverCell);
        // For any other locationState, the item at the hovered cell's list index is removed from
        // DataManager.
        if (dragInfo.endCell.locationState != 0) {
            if (dragInfo.hoverCell != null) {
                DataManager.getInstance().removeItem(dragInfo.hoverCell.currentListIndex);
            }
        }
    }

    public void setPaddingForCellLayout(int cellCountToShow) {
        int cellSpacing = getCellSpacing(cellCountToShow);
        LogUtils.info("HotSeatCellLayout", "setPaddingForCellLayout " + cellSpacing);
        setPadding(cellSpacing, getPaddingTop(), cellSpacing, getPaddingBottom());
    }

    /**
     * Returns the side padding in pixels, truncated from the float dimension, so 24.7 becomes 24.
     * A fullscreen fold screen always uses the same dimension. Otherwise a count of exactly 5
     * picks the second-layout margin and any other count picks the first-layout margin.
     */
    public final int getCellSpacing(int cellCountToShow) {
        ParallelSpaceLauncherActivity launcher = getLauncher();
        float gapX;
        if (SpaceUtils.isFoldScreenFullscreen(launcher)) {
            gapX = launcher.getResources().getDimension(
                    R.dimen.custom_launcher_margin_start);
        } else {
            gapX = cellCountToShow == 5 ?
                    launcher.getResources().getDimension(
                            R.dimen.custom_launcher_margin_start_second_layout)
                    : launcher.getResources().getDimension(
                            R.dimen.custom_launcher_margin_start_first_layout);
        }
        return (int) gapX;
    }
}
