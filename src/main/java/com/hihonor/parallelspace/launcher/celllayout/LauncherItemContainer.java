/*
 * Sizes and places launcher item views from the cell position and span in their CellLayoutParams.
 * setCellDimensions copies cell size and gaps into cellLayoutInfo, and setMaxCellXCount supplies
 * the column count; onMeasure then writes each child's pixel width, height and offsets into its
 * params when needsLayout is set, mirroring columns in right-to-left layouts. onLayout only reads
 * those stored offsets, so a measure pass has to run after any cell change before layout places
 * children correctly. The container itself takes whatever size its parent's specs give.
 */
package com.hihonor.parallelspace.launcher.celllayout;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;

import parallel.CellMetrics;
import parallel.GlobalContext;
import parallel.LogUtils;
import parallel.SpaceUtils;

/**
 * Container that measures and places launcher items in cells.
 *
 */
public class LauncherItemContainer extends ViewGroup {
    // Cell sizes and gaps used to measure and place the children.
    public final CellMetrics cellLayoutInfo = new CellMetrics();
    /**
     * This is the column count used to mirror positions in right-to-left layouts. It is set separately
     * from cellLayoutInfo.
     */
    public int maxCellXCount;

    @Override
    public final String toString() {
        return super.toString()
                + " alpha = " + getAlpha()
                + ",scaleX = " + getScaleX()
                + ",scaleY = " + getScaleY()
                + ",translationX = " + getTranslationX()
                + ",translationY = " + getTranslationY();
    }

    public LauncherItemContainer(Context context) {
        super(context);
        // Children may draw outside their own bounds and into this container's padding.
        setClipChildren(false);
        setClipToPadding(false);

    }

    /**
     * Called when the child needs to be layouted.
     */
    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // GONE children keep whatever bounds they had.
            if (child.getVisibility() != GONE) {
                final CellLayout.CellLayoutParams lp = (CellLayout.CellLayoutParams) child.getLayoutParams();
                int childLeft = lp.childLeft;
                int childTop = lp.childTop;
                LogUtils.debug(TAG, i + " : childLeft " + childLeft
                        + "; childTop " + childTop);
                // The pivot is the centre of the params size, so scaling or rotation happens
                // around the middle of the item.
                child.setPivotX(lp.width / 2f);
                child.setPivotY(lp.height / 2f);
                // Bounds come from the params, not from the measured size; e.g. childLeft 600,
                // childTop 0 and a 200 x 200 size give (600, 0, 800, 200).
                child.layout(childLeft, childTop, childLeft + lp.width, childTop + lp.height);
            }
        }
    }

    private static final String TAG = "LauncherItemContainer";

    /**
     * @param widthMeasureSpec  horizontal space requirements as imposed by the parent.
     *                          The requirements are encoded with
     *                          {@link android.view.View.MeasureSpec}.
     * @param heightMeasureSpec vertical space requirements as imposed by the
     *                          parent. The requirements are encoded with
     *                          {@link android.view.View.MeasureSpec}.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();
        for (int j = 0; j < count; j++) {
            final View child = getChildAt(j);
            if (child == null) {
                LogUtils.warn(TAG, "measureChild. child is null.");
                continue;
            }

            int tempWidth = (int) cellLayoutInfo.cellWidth;
            CellLayout.CellLayoutParams lp =
                    (CellLayout.CellLayoutParams) child.getLayoutParams();
            int tempHeight = (int) cellLayoutInfo.cellHeight;

            float childWidth = tempWidth;
            int hGap = cellLayoutInfo.gapX;
            int vGap = cellLayoutInfo.gapY;
            // Mirroring uses maxCellXCount, not cellLayoutInfo.cellCountX, which setCellDimensions
            // does not copy.
            int countX = maxCellXCount;
            if (lp.needsLayout) {
                int hSpan = lp.cellSpanX;
                int vSpan = lp.cellSpanY;
                // A span of 0 or less gives 0 before margins; otherwise the cells plus the gaps
                // between them count, e.g. cellWidth 200, gapX 10 and a span of 2 give 410. The
                // span width is computed directly here rather than through
                // CellMetrics.calculateSpanSize as in updateLayout.
                lp.width = (hSpan <= 0 ? 0 : (hSpan - 1) * hGap + hSpan * (int) childWidth)
                        - lp.leftMargin
                        - lp.rightMargin;
                lp.height = (vSpan <= 0 ? 0 : tempHeight * vSpan + (vSpan - 1) * vGap)
                        - lp.topMargin
                        - lp.bottomMargin;
                int x = lp.cellX;
                if (SpaceUtils.isLayoutRtl(GlobalContext.getThemedAppContext())) {
                    if (countX > 1) {
                        // With maxCellXCount 4, cellX 0 and a span of 1, x becomes 3, the same
                        // mirroring as in CellLayoutParams.updateLayout.
                        x = countX - x - hSpan;
                    }
                }
                lp.childLeft = (tempWidth + hGap) * x + lp.leftMargin;
                lp.childTop = (tempHeight + vGap) * lp.cellY + lp.topMargin;
            }
            // Params whose needsLayout is false are measured with their stored width and height.
            int cellWidthSpec = MeasureSpec.makeMeasureSpec(lp.width,
                    MeasureSpec.EXACTLY);
            int cellHeightSpec = MeasureSpec.makeMeasureSpec(lp.height,
                    MeasureSpec.EXACTLY);
            LogUtils.debug(TAG, "measureChild childWidthMeasureSpec : " + lp.width);
            LogUtils.debug(TAG, "measureChild childHeightMeasureSpec : " + lp.height);
            try {
                child.measure(cellWidthSpec, cellHeightSpec);
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, " child did not set the measured dimension : " + child);
            }
        }
        // The container's own size is the spec size whatever the mode, independent of its
        // children.
        int selfWidthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int selfHeightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        LogUtils.debug(TAG, "onMeasure : widthSpecSize " + selfWidthSpecSize
                + "; heightSpecSize " + selfHeightSpecSize);

        setMeasuredDimension(selfWidthSpecSize, selfHeightSpecSize);
    }

    /**
     * Called when a child wants focus.
     *
     * @param child              The child this group is handing control off to.
     *                           This can be null.
     * @param focused            The view that is a descendant of child that has
     *                           requested focus.
     */
    @Override
    public final  void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);

        // A null child gets only the default handling; otherwise the child's drawing rectangle
        // goes to requestRectangleOnScreen so scrolling ancestors can bring it into view.
        if (child != null) {
            Rect focusedRect = new Rect();
            child.getDrawingRect(focusedRect);
            requestRectangleOnScreen(focusedRect);
        }
    }

    public void setCellDimensions(CellMetrics layoutInfo) {
        if (layoutInfo == null) {
            LogUtils.warn(TAG, "Null layout when setCellDimensions");
            return;
        }

        // Sizes are truncated to int before they are compared and stored.
        int tempWidth = (int) layoutInfo.cellWidth;
        int tempHeight = (int) layoutInfo.cellHeight;
        int hGap = layoutInfo.gapX;
        int vGap = layoutInfo.gapY;

        final CellMetrics tmp = cellLayoutInfo;
        // A change is only logged; nothing requests a new layout, so the values take effect on the
        // next measure pass.
        if ((int) tmp.cellWidth != tempWidth || (int) tmp.cellHeight != tempHeight
                || tmp.gapX != hGap || tmp.gapY != vGap) {
            LogUtils.debug(TAG, String.format(Locale.ROOT, "{%d, %d, %d, %d} to {%d, %d, %d, %d}",
                    (int) tmp.cellWidth, (int) tmp.cellHeight, tmp.gapX, tmp.gapY,
                    tempWidth, tempHeight, hGap, vGap));
        }

        // Only sizes and gaps are copied; every other CellMetrics field, including the column
        // count, keeps its own value here.
        tmp.cellWidth = tempWidth;
        tmp.cellHeight = tempHeight;
        tmp.gapX = hGap;
        tmp.gapY = vGap;
    }

    public void setMaxCellXCount(int cellCountX) {
        this.maxCellXCount = cellCountX;
    }
}
