/*
 * Positions adapter items cell by cell on horizontal pages and derives every cell's place from one
 * shared scroll offset, offsetX. onLayoutChildren recomputes the page count, clamps the offset and
 * re-attaches the visible cells. scrollHorizontallyBy clamps each drag step, shifts and recycles
 * children, adds newly visible cells and reports the offset to the listeners. When scrolling
 * stops, onScrollStateChanged rounds the offset to the nearest page and selects it.
 * PagerSnapHelper reads offsetX, currentPage, pageCount and itemsPerPage directly to choose where
 * to settle.
 */
package com.hihonor.parallelspace.launcher.pager;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;

import java.util.ArrayList;

import parallel.LogUtils;

/**
 * Lays the desktop's apps out as a grid of rows x columns per page, pages side by side, scrolled
 * horizontally one page at a time. Only the cells of the pages on screen are attached.
 */
public class PagerLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    private static final String TAG = "PagerLayoutManager";

    /**
     * True for the list inside the view pager, whose pager pages count as extra pages.
     */
    public boolean inViewPager = false;

    public ParallelSpaceLauncherActivity activity;

    /**
     * The RecyclerView scroll state: 0 idle, 1 dragging, 2 settling.
     */
    public int scrollState = 0;

    /**
     * Changes only through setCurrentPage, so during a drag or fling it lags behind offsetX until
     * the scroll comes to rest.
     */
    public int currentPage = 0;

    /**
     * At least 1; it is the ceiling of item count over itemsPerPage, so 25 items on a 4x4 grid
     * give (25 + 15) / 16 = 2 pages.
     */
    public int pageCount = 1;

    /**
     * Added to the count reported to listeners only when inViewPager is also true.
     */
    public int extraPageCount = 0;

    public boolean hasExtraPages = false;

    /**
     * Never below 1, since rows and columns are clamped to at least 1.
     */
    public int itemsPerPage;

    /**
     * Non-zero while a drop is pending; the view pager does not scroll then.
     */
    public int dropState = 0;

    public final ArrayList<PageListener> listeners = new ArrayList<>();

    public int rows;

    public int columns;

    /**
     * Horizontal scroll offset in pixels from the start of the first page.
     */
    public int offsetX = 0;

    public RecyclerView recyclerView;

    public PagerLayoutManager(int rows, int columns) {
        setGridSize(rows, columns);
    }

    /**
     * Listener of the page count, the scroll position and the selected page.
     */
    public interface PageListener {
        void updatePageCount(int pageCount);

        void onScrollOffsetChanged(int scrollOffset, int pageWidth);

        void selectPage(int page);

        void onPageScrollProgress(float progress, int page, int offsetPixels);
    }

    /**
     * A new listener is told the current total and page at once, so it need not wait for the next
     * change; null and repeated listeners are ignored.
     */
    public void setPageListener(PageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            listener.updatePageCount(getTotalPageCount());
            listener.selectPage(currentPage);
        }
    }

    public void setExtraPageCount(int count) {
        extraPageCount = count;
        hasExtraPages = count > 0;
        notifyPageCount();
    }

    /**
     * Clamping to 1 keeps the divisions by rows, columns and itemsPerPage in layout from dividing
     * by zero.
     */
    public void setGridSize(int rows, int columns) {
        this.rows = Math.max(rows, 1);
        this.columns = Math.max(columns, 1);
        itemsPerPage = this.rows * this.columns;
        requestLayout();
    }

    public int getCurrentPosition() {
        return currentPage;
    }

    /**
     * No range check, and listeners are called even when the page is unchanged.
     */
    public void setCurrentPage(int page) {
        currentPage = page;
        for (PageListener listener : listeners) {
            listener.selectPage(page);
        }
    }

    /**
     * Scrolls smoothly to the page; a page out of range is ignored.
     */
    public void scrollToPage(int page) {
        if (page < 0 || page >= pageCount || recyclerView == null) {
            LogUtils.warn(TAG, "scrollToPage invalid page " + page);
            return;
        }
        // The distance from the current offset to the page's start, e.g. page 2 at width 1080 and
        // offsetX 500 scrolls 1660 px right; the smooth scroll runs through scrollHorizontallyBy,
        // which clamps it.
        recyclerView.smoothScrollBy(page * getPageWidth() - offsetX, 0);
    }

    public int getPageWidth() {
        return getWidth();
    }

    /**
     * E.g. position 17 with 16 items per page is on page 1.
     */
    public int getPageOf(int position) {
        return itemsPerPage <= 0 ? 0 : position / itemsPerPage;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = getItemCount();
        int newPageCount = Math.max(1, (itemCount + itemsPerPage - 1) / itemsPerPage);
        if (newPageCount != pageCount) {
            // Listeners hear only of real changes in the page count.
            pageCount = newPageCount;
            notifyPageCount();
        }
        // A shrinking list may leave the offset past its last page.
        offsetX = Math.min(offsetX, (pageCount - 1) * getPageWidth());
        fill(recycler, itemCount);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler,
            RecyclerView.State state) {
        // The offset stays within page 0 to the last page: at offsetX 2000, max 2160 and dx 300
        // only 160 px are consumed, which tells RecyclerView the edge was reached.
        int maxOffset = (pageCount - 1) * getPageWidth();
        int newOffset = Math.max(0, Math.min(offsetX + dx, maxOffset));
        int consumed = newOffset - offsetX;
        offsetX = newOffset;
        // Children move against the scroll direction by exactly the consumed amount.
        offsetChildrenHorizontal(-consumed);
        // Cells that left the screen are recycled and those that came onto it are added.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (getDecoratedRight(child) <= 0 || getDecoratedLeft(child) >= getWidth()) {
                removeAndRecycleView(child, recycler);
            }
        }
        addVisibleCells(recycler, getItemCount());
        for (PageListener listener : listeners) {
            listener.onScrollOffsetChanged(offsetX, getPageWidth());
        }
        return consumed;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        // Only the sign matters: -1, 0 or 1 tells the smooth scroller which way the target page
        // lies.
        return new PointF(Math.signum(getPageOf(targetPosition) * getPageWidth() - offsetX), 0);
    }

    @Override
    public void onScrollStateChanged(int state) {
        scrollState = state;
        if (state == RecyclerView.SCROLL_STATE_IDLE && getPageWidth() > 0) {
            // Rounds to the nearest page: offsetX 1700 at width 1080 is 1.57, so page 2.
            int page = Math.round(offsetX / (float) getPageWidth());
            if (page != currentPage) {
                setCurrentPage(page);
            }
        }
    }

    @Override
    public void scrollToPosition(int position) {
        // Jumps without animation to the start of the position's page; the requested layout then
        // places cells at that offset.
        offsetX = getPageOf(position) * getPageWidth();
        setCurrentPage(getPageOf(position));
        requestLayout();
    }

    /**
     * Attaches the cells of the pages that are on screen at the current offset.
     */
    private void fill(RecyclerView.Recycler recycler, int itemCount) {
        // Detaching everything first makes every visible cell be re-placed from the current
        // offset.
        detachAndScrapAttachedViews(recycler);
        addVisibleCells(recycler, itemCount);
    }

    private void addVisibleCells(RecyclerView.Recycler recycler, int itemCount) {
        int pageWidth = getPageWidth();
        if (pageWidth <= 0 || itemCount <= 0) {
            return;
        }
        // Marks positions already on screen so a cell kept during scrolling is not added a second
        // time.
        boolean[] attached = new boolean[itemCount];
        for (int i = 0; i < getChildCount(); i++) {
            int position = getPosition(getChildAt(i));
            if (position >= 0 && position < itemCount) {
                attached[position] = true;
            }
        }
        // Integer division spreads the padded area evenly; leftover pixels stay empty at the right
        // and bottom.
        int cellWidth = (pageWidth - getPaddingLeft() - getPaddingRight()) / columns;
        int cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / rows;
        // The first and last page touching the viewport: offsetX 500 at width 1080 gives pages 0
        // and 1, while offsetX 1080 gives page 1 alone.
        int firstPage = offsetX / pageWidth;
        int lastPage = (offsetX + pageWidth - 1) / pageWidth;
        int end = Math.min(itemCount, (lastPage + 1) * itemsPerPage);
        for (int position = firstPage * itemsPerPage; position < end; position++) {
            if (attached[position]) {
                continue;
            }
            int page = position / itemsPerPage;
            int index = position % itemsPerPage;
            // The page's start relative to the viewport, plus padding, plus the column's offset:
            // index 5 on page 1 with 4 columns of 260 px at offsetX 1000 and no padding gives 80 +
            // 260 = 340.
            int left = page * pageWidth - offsetX + getPaddingLeft()
                    + (index % columns) * cellWidth;
            int top = getPaddingTop() + (index / columns) * cellHeight;
            View child = recycler.getViewForPosition(position);
            addView(child);
            // Measured exactly to the cell size, whatever the child's own layout params ask for.
            child.measure(View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(cellHeight, View.MeasureSpec.EXACTLY));
            layoutDecorated(child, left, top, left + cellWidth, top + cellHeight);
        }
    }

    private int getTotalPageCount() {
        return inViewPager && hasExtraPages ? pageCount + extraPageCount : pageCount;
    }

    private void notifyPageCount() {
        for (PageListener listener : listeners) {
            listener.updatePageCount(getTotalPageCount());
        }
    }
}
