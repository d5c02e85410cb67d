/*
 * Works only from PagerLayoutManager's public state: findSnapView takes the first cell of the page
 * nearest offsetX, findTargetSnapPosition the first cell of the neighbouring page for a fling, and
 * calculateDistanceToFinalSnap turns that cell into the pixel distance to its page start. With any
 * other layout manager no snap happens.
 */
package com.hihonor.parallelspace.launcher.pager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Settles a scroll of the paged grid on a whole page: the nearest one, or the next one in the
 * direction of a fling.
 */
public class PagerSnapHelper extends SnapHelper {
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
            @NonNull View targetView) {
        int[] distance = new int[2];
        if (layoutManager instanceof PagerLayoutManager) {
            PagerLayoutManager pager = (PagerLayoutManager) layoutManager;
            int page = pager.getPageOf(pager.getPosition(targetView));
            // E.g. position 20 with 16 items per page is page 1; at width 1080 and offsetX 900 the
            // distance is 180 px.
            distance[0] = page * pager.getPageWidth() - pager.offsetX;
        }
        return distance;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof PagerLayoutManager)) {
            return null;
        }
        PagerLayoutManager pager = (PagerLayoutManager) layoutManager;
        if (pager.getPageWidth() <= 0) {
            return null;
        }
        // offsetX 600 at width 1080 rounds to page 1, whose first cell is position 16 on a 4x4
        // grid.
        int page = Math.round(pager.offsetX / (float) pager.getPageWidth());
        return pager.findViewByPosition(page * pager.itemsPerPage);
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX,
            int velocityY) {
        if (!(layoutManager instanceof PagerLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        PagerLayoutManager pager = (PagerLayoutManager) layoutManager;
        // Counts from currentPage, the page last settled on, so a fling moves at most one page;
        // zero velocity goes back one.
        int page = velocityX > 0 ? pager.currentPage + 1 : pager.currentPage - 1;
        // On the last of 3 pages a forward fling stays on page 2.
        page = Math.max(0, Math.min(page, pager.pageCount - 1));
        return page * pager.itemsPerPage;
    }
}
