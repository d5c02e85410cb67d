/*
 * Lays out one LauncherItemContainer that fills the padded area of this view and holds the
 * launcher items, with cell sizes and counts kept in layoutInfo. The cell width comes from the hot
 * seat's parent width and the cell height from DataManager, and updateCellDimensions passes both
 * on to the container each time it runs. Items enter through addViewToCellLayout, which checks the
 * start cell against the grid before handing the view and its CellLayoutParams to the container.
 * CellLayoutParams turns a cell position and span into a pixel size and offsets, mirroring columns
 * in right-to-left layouts.
 */
package com.hihonor.parallelspace.launcher.celllayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.common.Constants;
import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;

import parallel.CellMetrics;
import parallel.CommonUtils;
import parallel.DataManager;
import parallel.GlobalContext;
import parallel.LogUtils;
import parallel.SpaceUtils;

public class CellLayout extends ViewGroup {

    /**
     * (-1, -1) lies outside every cell, since valid cell indices start at 0.
     */
    public final int[] tempCellXY = new int[2];

    private static final String TAG = "CellLayout ";

    // Cell counts, sizes and gaps of this layout.
    public final CellMetrics layoutInfo = new CellMetrics();

    /**
     * Set only when the constructing context is a ParallelSpaceLauncherActivity; otherwise it
     * stays null.
     */
    public ParallelSpaceLauncherActivity launcherActivity;

    /**
     * The item container is used to contain all items in this layout.
     *
     */
    public LauncherItemContainer itemContainer;

    public boolean isRtl;

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellLayout(Context context,AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (context instanceof ParallelSpaceLauncherActivity) {
            launcherActivity = (ParallelSpaceLauncherActivity) context;
        }

        // This runs before itemContainer exists, so the copy to the container inside
        // updateCellDimensions is skipped here and done by setCellDimensions below.
        updateCellDimensions();
        tempCellXY[1] = -1;
        tempCellXY[0] = -1;
        // Create the container that will hold all shortcuts and widgets.
        itemContainer = new LauncherItemContainer(context);
        itemContainer.setCellDimensions(layoutInfo);
        // The container keeps its own column count for right-to-left mirroring; it is taken once
        // here, and updateCellDimensions does not refresh it.
        itemContainer.setMaxCellXCount(layoutInfo.cellCountX);
        addView(itemContainer);

        // isRtl follows the same right-to-left check that mirrors column order in
        // CellLayoutParams.updateLayout and in the container's onMeasure.
        isRtl = SpaceUtils.isLayoutRtl(launcherActivity);
    }

    /**
     * Returns 0 for every count, so the width in onMeasure is exactly the span of cellCountX
     * cells.
     */
    public int getCellSpacing(int orientation) {
        return 0;
    }

    @Override
    public final boolean checkLayoutParams(LayoutParams p) {
        // ViewGroup replaces params of any other type through generateLayoutParams(LayoutParams)
        // when this check fails; the container added in init gets its params that way.
        return p instanceof CellLayoutParams;
    }

    /**
     * Derives the cell width from the hot seat's parent width and takes the
     * cell height from the hot seat manager.
     */
    public final void updateCellDimensions() {
        DataManager hotSeatManager = DataManager.getInstance();
        View hotSeat = hotSeatManager.hotSeatLayout;
        int cellWidth;
        // Without a hot seat the cell width is 0.
        if (hotSeat == null) {
            cellWidth = 0;
        } else {
            // Four columns for up to four hot seat items, five beyond that; e.g. a parent 1000 px
            // wide with zero spacing and six items gives (1000 - 0) / 5 = 200, with integer
            // division dropping any remainder.
            int columnCount = 4;
            if (hotSeatManager.itemCount > 4) {
                columnCount = 5;
            }
            // The hot seat must be attached directly to a FrameLayout; any other parent type makes
            // this cast fail.
            View parent = (FrameLayout) hotSeat.getParent();
            LogUtils.info("HotSeatManager", "getCellWidth parentWidth " + parent.getWidth());
            int childWidth = (parent.getWidth()
                    - hotSeatManager.hotSeatLayout.getCellSpacing(columnCount) * 2) / columnCount;
            CommonUtils.logIndexed("getCellWidth child ", childWidth, "HotSeatManager");
            // On tablets the width is capped by the cell height, e.g. min(200, 180) = 180, so the
            // cell width does not exceed that height.
            cellWidth = Constants.IS_TABLET
                    ? Math.min(childWidth, hotSeatManager.getCellHeight()) : childWidth;
        }

        // cellPadding takes the old cellWidth before it is overwritten, and getPreCellWidth reads
        // it back; swapping these two lines would leave both holding the new width.
        layoutInfo.cellPadding = layoutInfo.cellWidth;
        layoutInfo.cellWidth = cellWidth;
        layoutInfo.cellHeight = DataManager.getInstance().getCellHeight();
        // Null only during the first call, which comes from init.
        if (itemContainer != null) {
            itemContainer.setCellDimensions(layoutInfo);
        }
    }

    @Override
    public final LayoutParams generateLayoutParams(AttributeSet attrs) {
        // The XML constructor leaves every cell field at its Java default (0 or false), so
        // inflated params get their raw cells, span and needsLayout here, with cellX and cellY
        // left at 0.
        CellLayoutParams layoutParams = new CellLayoutParams(getContext(), attrs);
        layoutParams.rawCellX = -1;
        layoutParams.rawCellY = -1;
        layoutParams.needsLayout = true;
        layoutParams.cellSpanX = 1;
        layoutParams.cellSpanY = 1;
        return layoutParams;
    }

    @Override
    public final LayoutParams generateLayoutParams(LayoutParams p) {
        // Overloads resolve on the declared type, so this calls the ViewGroup.LayoutParams
        // constructor even when p is a CellLayoutParams: cellX and cellY come out as 0 and both
        // spans as 1.
        return new CellLayoutParams(p);
    }

    public int getCellHeight() {
        return (int) layoutInfo.cellHeight;
    }

    public int getCellWidth() {
        return (int) layoutInfo.cellWidth;
    }

    public int getCountX() {
        return layoutInfo.cellCountX;
    }

    public int getCountY() {
        return layoutInfo.cellCountY;
    }

    public int getInnerChildCount() {
        int childCount = 0;
        if (itemContainer != null) {
            childCount = itemContainer.getChildCount();
        }
        return childCount;
    }

    public LauncherItemContainer getItemContainer() {
        return itemContainer;
    }

    public CellMetrics getLayoutInfo() {
        return layoutInfo;
    }

    /**
     * Returns the cell width in force before the latest updateCellDimensions or setCellWidth call;
     * the cast truncates toward zero.
     */
    public int getPreCellWidth() {
        return (int) layoutInfo.cellPadding;
    }

    /**
     * Changes only this layout's metrics; the container keeps its own copy until setCellDimensions
     * runs again, for example through updateCellDimensions.
     */
    public void setCellHeight(int cellHeight) {
        layoutInfo.cellHeight = cellHeight;
    }

    public void setCellWidth(int cellWidth) {
        // Same order as in updateCellDimensions: the old width is saved before the new one is
        // stored.
        layoutInfo.cellPadding = layoutInfo.cellWidth;
        layoutInfo.cellWidth = cellWidth;
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int offsetX = getPaddingLeft();
        int offsetY = getPaddingTop();

        int childRight = r - l - getPaddingRight();
        int childBottom = b - t - getPaddingBottom();

        // Every child, normally just the item container, is stretched over the area inside the
        // padding; r - l and b - t turn the parent-relative bounds into this view's own
        // coordinates.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.layout(offsetX, offsetY, childRight, childBottom);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height follows the parent's spec size whatever the mode, while the width ignores
        // widthMeasureSpec and comes from the cell metrics alone.
        int sHeight = MeasureSpec.getSize(heightMeasureSpec);
        final CellMetrics layoutInfo = this.layoutInfo;
        int cellWidth = layoutInfo.calculateSpanSize(layoutInfo.cellCountX);
        int sWidth = cellWidth + getCellSpacing(layoutInfo.cellCountX) * 2;

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Children get exactly the size left inside the padding, e.g. a 1000 px width with 20
            // px padding on each side gives 960.
            int childWidth = sWidth - getPaddingLeft() - getPaddingRight();
            int childHeight = sHeight - getPaddingTop() - getPaddingBottom();
            final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidth,
                    MeasureSpec.EXACTLY);
            final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight,
                    MeasureSpec.EXACTLY);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
        LogUtils.debug(
                TAG, "onMeasure width : " + sWidth + "; height : " + sHeight);
        setMeasuredDimension(sWidth, sHeight);
    }

    /**
     * Returns the child whose cells cover the given column in the first row.
     */
    public final View findViewAtCell(int xy) {
        final ViewGroup cellShortcutC = itemContainer;
        if (cellShortcutC == null) {
            LogUtils.warn(TAG, "mShortcutsAndWidgets is null");
            return null;
        }

        View target = null;

        // A child matches when its column span covers xy and its row span covers row 0; e.g. a
        // child at cellX 1 with cellSpanX 2 covers columns 1 and 2, so xy 2 finds it. The first
        // match in child order wins, and null means no child covers that cell.
        final int count = cellShortcutC.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = cellShortcutC.getChildAt(i);
            final CellLayoutParams cellLayoutParams = (CellLayoutParams) child.getLayoutParams();

            final int cellStartX = cellLayoutParams.cellX;
            final int cellEndX = cellLayoutParams.cellX + cellLayoutParams.cellSpanX;
            final boolean cellInX = (cellStartX <= xy && cellEndX > xy);
            final int cellStartY = cellLayoutParams.cellY;
            final int cellEndY = cellLayoutParams.cellY + cellLayoutParams.cellSpanY;
            final boolean cellInY = (cellStartY <= 0 && cellEndY > 0);

            if (cellInX && cellInY) {
                target = child;
                break;
            }
        }
        return target;
    }

    @Override
    public final void removeAllViews() {
        // Only the container's children are removed; the container itself stays attached so items
        // can be added again.
        itemContainer.removeAllViews();
    }

    @Override
    public final void removeAllViewsInLayout() {
        // The call is skipped when the container is already empty.
        if (itemContainer.getChildCount() > 0) {
            itemContainer.removeAllViews();
        }
    }

    /**
     * Add the new view to the specified position.
     *
     * @param index         the specified position.
     * @param itemInfoId    the info id of the item.
     * @param child         the view that need to add.
     * @param cellLayoutParams the child layout params.
     *
     */
    public final void addViewToCellLayout(int index, int itemInfoId, LinearLayout child,
            CellLayoutParams cellLayoutParams) {
        LogUtils.debug(TAG, "addViewToCellLayout params " + cellLayoutParams);
        LogUtils.debug(TAG, "addViewToCellLayout mLayoutInfo " + layoutInfo.toString());
        // Only the start cell is checked, against 0..cellCountX-1 and 0..cellCountY-1; a span
        // reaching past the grid is accepted, and an out-of-range start drops the add with just a
        // log line.
        if (cellLayoutParams.cellX < 0 || cellLayoutParams.cellX > layoutInfo.cellCountX - 1
                || cellLayoutParams.cellY < 0 || cellLayoutParams.cellY > layoutInfo.cellCountY - 1) {
            LogUtils.warn(TAG, "addViewToCellLayout: not a available position.");
            return;
        }
        child.setId(itemInfoId);
        if (itemContainer != null) {
            // ViewGroup.addView throws IllegalStateException for a view that still has a parent,
            // so the view is detached first, which also lets a view move here from another
            // container.
            if (child.getParent() != null) {
                LogUtils.warn(TAG, "addChildView:: the specified child already has a parent.");
                ViewGroup parentView = (ViewGroup) child.getParent();
                parentView.removeView(child);
            }
            // index is the position among the container's children, not a cell; -1 appends.
            itemContainer.addView(child, index, cellLayoutParams);
            itemContainer.requestLayout();
        }
    }

    /**
     * Layout parameters describing the cell position and span of a child.
     */
    public static final class CellLayoutParams extends MarginLayoutParams {
        /**
         * The X coordinate of the cell that the view occupies.
         */
        @ViewDebug.ExportedProperty
        public int cellX;

        /**
         * The Y coordinate of the cell that the view occupies.
         */
        @ViewDebug.ExportedProperty
        public int cellY;

        /**
         * The number of cells that the view occupies horizontally.
         */
        @ViewDebug.ExportedProperty
        public int cellSpanX;

        /**
         * The number of cells that the view occupies vertically.
         */
        @ViewDebug.ExportedProperty
        public int cellSpanY;

        public int rawCellX;

        public int rawCellY;

        /**
         * The left position of the child in pixels.
         */
        @ViewDebug.ExportedProperty
        public int childLeft;

        /**
         * Top edge in pixels within the container, computed from cellY by updateLayout or by the
         * container's onMeasure.
         */
        @ViewDebug.ExportedProperty
        public int childTop;

        /**
         * When true, updateLayout and LauncherItemContainer.onMeasure recompute width, height,
         * childLeft and childTop from the cell fields; when false those stored values are used as
         * they are.
         */
        public boolean needsLayout;

        /**
         * Copies cell position and span but resets the raw cells to -1 and needsLayout to true;
         * the super call copies size and margins.
         */
        public CellLayoutParams(CellLayoutParams source) {
            super(source);
            rawCellX = -1;
            rawCellY = -1;
            needsLayout = true;
            cellX = source.cellX;
            cellY = source.cellY;
            cellSpanX = source.cellSpanX;
            cellSpanY = source.cellSpanY;
        }

        /**
         * Puts the item in column cellX of row 0 with a 1x1 span; the MATCH_PARENT sizes are
         * replaced once needsLayout causes the pixel size to be computed.
         */
        public CellLayoutParams(int cellX) {
            super(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            rawCellX = -1;
            rawCellY = -1;
            needsLayout = true;
            this.cellX = cellX;
            this.cellY = 0;
            this.cellSpanX = 1;
            this.cellSpanY = 1;
        }

        /**
         * Only the size is taken from source; cellX and cellY stay 0.
         */
        public CellLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            rawCellX = -1;
            rawCellY = -1;
            needsLayout = true;
            cellSpanX = 1;
            cellSpanY = 1;
        }

        public CellLayoutParams(Context ic, AttributeSet attrs) {
            super(ic, attrs);
        }

        @Override
        public final String toString() {
            return "(" + this.cellX + ", " + this.cellY + " , " + this.cellSpanX + " , "
                    + this.cellSpanY + ")"
                    + "-(false; "
                    + this.rawCellX + ", " + this.rawCellY + ")";
        }

        public final void updateLayout(@NonNull CellMetrics layoutInfo, int countX) {
            if (layoutInfo == null) {
                return;
            }
            if (needsLayout) {
                int hSpan = cellSpanX;
                int tempWidth = (int) layoutInfo.cellWidth;
                final int hGap = layoutInfo.calculateSpanSize(hSpan);
                int vSpan = cellSpanY;
                int tempHeight = (int) layoutInfo.cellHeight;
                int vGap = layoutInfo.gapY;
                // A span of 0 or less gives 0; otherwise the cells plus the gaps between them
                // count, e.g. cellHeight 200, gapY 10 and a span of 2 give 410.
                final int height = (vSpan <= 0 ? 0 : tempHeight * vSpan + (vSpan - 1) * vGap);

                // Margins are subtracted so the view plus its margins fills the spanned cells.
                width = hGap - leftMargin - rightMargin;
                this.height = height - topMargin - bottomMargin;

                int x = cellX;
                // The direction is read from the app's themed context, not from the context of the
                // view these params belong to.
                if (SpaceUtils.isLayoutRtl(GlobalContext.getThemedAppContext())) {
                    if (countX > 1) {
                        // Mirrors the column in right-to-left layouts. With countX 5, cellX 1 and a span
                        // of 1, x becomes 3. A single column is never mirrored.
                        x = countX - x - hSpan;
                    }
                }
                // Each column advances by one cell width plus gapX, e.g. cellWidth 200, gapX 0 and
                // x 3 give 600 before the left margin is added.
                childLeft = (tempWidth + layoutInfo.gapX) * x + leftMargin;
                childTop = (tempHeight + layoutInfo.gapY) * cellY + topMargin;
            }
        }
    }
}
