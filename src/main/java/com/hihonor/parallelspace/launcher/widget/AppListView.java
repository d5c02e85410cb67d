/*
 * A RecyclerView that also works as a drop target for drags in the parallel-space launcher
 * activity. getDropTargetRect measures the list's window bounds and stores them for
 * isLocationInTarget. When a drag animation ends, the matching on-screen child is made visible
 * again. A drop removes the dropped item from the current adapter's lists. Drops and touch
 * blocking need the activity reference, which is set only when the list is built with that
 * activity as its context.
 */
package com.hihonor.parallelspace.launcher.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;
import com.hihonor.parallelspace.launcher.adapter.UserCardViewListAdapter;

import parallel.CommonUtils;
import com.hihonor.parallelspace.launcher.drag.DropTarget;

import parallel.DragInfo;
import parallel.DropObject;
import parallel.LogUtils;

/**
 * List that also acts as a drop target. Hit tests use bounds in window coordinates, cached by
 * getDropTargetRect.
 */
public class AppListView extends RecyclerView implements DropTarget {
    private static final String TAG = "AppListView";

    public final int[] location = new int[2];

    public final Rect bounds = new Rect();

    public ParallelSpaceLauncherActivity activity;

    public AppListView(@NonNull Context context) {
        this(context, null);
    }

    public AppListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // A wrapped context, such as a themed wrapper, fails this check. activity then stays null,
        // onDrop returns early and onTouchEvent never blocks touches.
        if (context instanceof ParallelSpaceLauncherActivity) {
            this.activity = (ParallelSpaceLauncherActivity) context;
        }
    }

    @Override
    public final boolean isLocationInTarget(int x, int y) {
        // Uses the bounds from the last getDropTargetRect call. Until that call the rectangle is
        // empty and contains no point.
        return bounds.contains(x, y);
    }

    @Override
    public final void getDropTargetRect(@NonNull Rect outBounds) {
        // The bounds are in window coordinates, so points tested later must be window coordinates
        // as well.
        getLocationInWindow(location);
        bounds.left = location[0];
        bounds.right = location[0] + getWidth();
        bounds.top = location[1];
        bounds.bottom = location[1] + getHeight();
        outBounds.set(bounds);
        LogUtils.info(TAG, "list Rect is " + bounds);
    }

    @Override
    public void onDragAnimationEnd(@NonNull DragInfo dragInfo) {
        LogUtils.info(TAG, "onDragAnimationEnd");
        final DropObject endCell = dragInfo.endCell;
        // Acts only when the end cell's locationState is 1, the same state for which onDrop
        // returns without removing anything.
        if (endCell == null || endCell.locationState != 1) {
            return;
        }
        int index = endCell.currentListIndex;
        int childCount = getChildCount();
        CommonUtils.logIndexed("showSourceDragView: ", index, TAG);
        // Scans attached children only. The child whose Integer tag equals the index is shown, and
        // if that row is scrolled off-screen nothing changes.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }

            Object tag = child.getTag();
            if (tag instanceof Integer
                && (Integer) tag == index) {
                child.setVisibility(VISIBLE);
                return;
            }
        }
    }

    @Override
    public void onDrop(@NonNull DragInfo dragInfo) {
        LogUtils.info(TAG, "onDrop mTarget: " + dragInfo.endCell + "; mListTarget " + dragInfo.dropCell);
        if(dragInfo.endCell == null || dragInfo.dropCell == null) {
            LogUtils.warn(TAG, "onDrop: parameters is null.");
            return;
        }

        // The complement of onDragAnimationEnd: this state restores a view there and removes
        // nothing here.
        if(dragInfo.endCell.locationState == 1) {
            return;
        }

        if (activity == null || activity.launcherFragment == null || activity.launcherFragment.getCurrentAdapter() == null) {
            LogUtils.warn(TAG, "onDrop: activity or list is null.");
            return;
        }
        UserCardViewListAdapter adapter = activity.launcherFragment.getCurrentAdapter();
        int index = dragInfo.dropCell.currentListIndex;
        // An invalid index leaves both lists unchanged.
        if (adapter.items == null || UserCardViewListAdapter.isPositionInvalid(index, adapter.items)) {
            LogUtils.info("UserCardViewListAdapter", "Remove item position is invalid.");
            return;
        }
        // Both branches remove the same index from sourceItems when it is valid there. Only the
        // first also removes from items and notifies the adapter; the second rebuilds through
        // refreshList.
        if (adapter.shouldUpdateView()) {
            adapter.items.remove(index);
            if (adapter.sourceItems != null && !UserCardViewListAdapter.isPositionInvalid(index, adapter.sourceItems)) {
                adapter.sourceItems.remove(index);
            }
            adapter.notifyItemRemoved(index);
            // Rebinds the rows after the removed one with the "update_index" payload so they can
            // refresh their positions. Example: index 1 and an item count of 4 after removal
            // notify positions 1 to 3.
            adapter.notifyItemRangeChanged(index, adapter.getItemCount() - index,
                    "update_index");
        } else {
            if (adapter.sourceItems != null && !UserCardViewListAdapter.isPositionInvalid(index, adapter.sourceItems)) {
                adapter.sourceItems.remove(index);
                adapter.refreshList();
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        // While a delete menu exists and the drag layer is not animating, returning false stops
        // the list from scrolling or handling the gesture.
        if (activity != null && activity.dragLayer != null
                && activity.dragLayer.getDeleteMenu() != null && !activity.dragLayer.isAnimating()) {
            LogUtils.info(TAG, "Don't act because remove menu showing.");
            return false;
        }
        return super.onTouchEvent(e);
    }
}
