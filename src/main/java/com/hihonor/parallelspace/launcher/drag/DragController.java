/*
 * Runs an icon drag across the launcher's paged app list and the hot seat. handleMove moves the
 * drag view with the finger and schedules a page turn when the finger is near the left or right
 * edge. On the first entry into the hot seat or the list it inserts the dragged app there, and on
 * later moves it swaps the app with the overlapping cell chosen from swapTargets. endDrag calls
 * drop, which hands dragObject to every drop target, and then finishDrag, which animates the drag
 * view onto endCell and notifies listeners. State is shared across calls through dragObject's
 * cells, lastX/lastY/lastPage, scrollState with its delayed DragScrollRunnable, and the swap lists
 * that are refilled on every accepted move.
 */
package com.hihonor.parallelspace.launcher.drag;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Property;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;
import com.hihonor.parallelspace.launcher.adapter.UserCardViewListAdapter;
import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;
import com.hihonor.parallelspace.launcher.celllayout.CellLayout;
import com.hihonor.parallelspace.launcher.hotseat.HotSeatCellLayout;
import com.hihonor.parallelspace.launcher.pager.PagerLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import parallel.AnimationEndListener;
import parallel.CommonUtils;
import parallel.CubicBezierInterpolator;
import parallel.DataManager;
import parallel.DeleteActionHolder;
import parallel.DragInfo;
import parallel.DropObject;
import parallel.EventReporter;
import parallel.GlobalContext;
import parallel.HotSeatBindTask;
import parallel.LauncherFragment;
import parallel.LayoutUpdateTask;
import parallel.LogUtils;
import parallel.SpaceUtils;
import parallel.SpringAnimationHelper;
import parallel.TextColorListener;

/**
 * DragController Class for handling a drag action.
 *
 */
public final class DragController {
    private static final String TAG = "DragController";

    /**
     * doPageChangeAction uses this delay, in milliseconds, before an edge page turn when
     * totalMoveDistance is still below the window touch slop. It uses PULL_SCREEN_DELAY once the
     * finger has travelled farther.
     */
    private static final int SCROLL_DELAY = 700;
    private static final int PULL_SCREEN_DELAY = 500;

    /**
     * Listeners are iterated over a snapshot, so one can remove itself inside onDragStart,
     * onDragEnd or onDragCancel without breaking the loop.
     */
    public final CopyOnWriteArrayList<DragListener> dragListeners = new CopyOnWriteArrayList<>();
    /**
     * clampToLayer reuses this as scratch space for getLocalVisibleRect, so clamping allocates
     * nothing.
     */
    public final Rect visibleRect = new Rect();
    /**
     * This scratch array is shared. clampToLayer returns it, and insertViewToCell and
     * findSwapTargetsInHotSeat overwrite it through getLocationInWindow. A caller must copy the
     * clamped values before any of those run again.
     */
    public final int[] windowLocation = new int[2];

    /** Whether or not we're dragging. */
    public boolean dragging;

    /**
     * startX and startY are the origin from which handleMove measures the finger distance that
     * cancels a pending drop.
     */
    public int startX;

    public int startY;

    /**
     * Holds the previous event position on every call, moved or not, so totalMoveDistance sums the
     * real path length.
     */
    public final int[] lastTouch = new int[2];

    public final Rect hitRect = new Rect();

    /** Drag objects are infos representing what's being dragged. */
    public DragInfo dragObject;
    /**
     * addDropTarget keeps this list free of duplicates. drop and onDropAnimationEnd notify the
     * targets in insertion order.
     */
    public final ArrayList<DropTarget> dropTargets = new ArrayList<>();

    /** X position of the drag view when dropped. */
    public int dropX;

    /** Y position of the drag view when dropped. */
    public int dropY;

    public ParallelSpaceLauncherActivity launcher;

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the controller must be
     * built on a thread with a Looper. Page-turn runnables then run on that thread.
     */
    public Handler handler;

    /**
     * Declared as TextColorListener, but startPageScroll, cancelPageScroll and DragScrollRunnable
     * cast it to LauncherFragment. Any other implementation would fail with a ClassCastException.
     * While it is null, doPageChangeAction does nothing but log.
     */
    public TextColorListener dragScroller;

    /**
     * There is a single instance, re-posted with a new direction each time. startPageScroll
     * removes any queued copy first, so at most one page turn is pending.
     */
    public final DragScrollRunnable scrollRunnable = new DragScrollRunnable();

    /**
     * finishDrag adds the animator set of each list drop here (endCell.locationState 1) and passes
     * the list to AnimationEndListener along with that set.
     */
    public final ArrayList<Animator> pendingAnimators = new ArrayList<>();

    /**
     * Width in pixels of the strip at each side of the drag layer that triggers a page turn, read
     * from resources once at construction.
     */
    public int scrollZone;

    /**
     * lastX, lastY and lastPage change only when handleMove sees a real move. DragScrollRunnable
     * replays handleMove with them after a page turn.
     */
    public int lastX;
    public int lastY;
    public int lastPage;
    /**
     * Its preCondition, when set, must be a DeleteActionHolder. cancelDrag always dereferences
     * this field, and handleMove does so whenever pendingDrop is true. finishDrag nulls it.
     */
    public PreConditionHolder dragInfo;
    /**
     * While true, each handleMove checks whether the finger has gone past the delete view's drag
     * threshold from startX/startY, or whether the delete menu is gone. Either one cancels the
     * drag.
     */
    public boolean pendingDrop;
    /**
     * Accumulated finger path in pixels. The compound += casts each sum back to int, so fractions
     * are lost per event: 10 plus a 1.4-pixel step gives 11, and a move from (0,0) to (3,4) adds
     * exactly 5. DragScrollRunnable resets it to 0 after each page turn.
     */
    public int totalMoveDistance = 0;

    /** 0: idle, 1: a page scroll is pending. */
    public int scrollState = 0;
    /**
     * Holds cells that overlap the drag view, in ascending order of squared distance to its
     * centre. swapTargetDistances holds those distances at the same indexes. Both lists are
     * created on the first accepted move and cleared on every later one.
     */
    public ArrayList<DropObject> swapTargets;
    public ArrayList<Integer> swapTargetDistances;

    /**
     * constructor.
     *
     * @param launcher ParallelSpaceLauncherActivity
     */
    public DragController(@NonNull ParallelSpaceLauncherActivity launcher) {
        doInit(launcher);
    }

    private void doInit(ParallelSpaceLauncherActivity launcher) {
        this.launcher = launcher;
        this.handler = new Handler();
        // The edge-strip width must be read here because doPageChangeAction compares against it
        // from the very first move.
        this.scrollZone = launcher.getResources().getDimensionPixelSize(R.dimen.custom_scroll_zone);
    }

    /** Clamps the position to the drag layer bounds. */
    public final int[] clampToLayer(float x, float y) {
        // Returns null when the activity has no drag layer yet. Otherwise it returns the shared
        // windowLocation array.
        View dragLayer = launcher.dragLayer;
        if (dragLayer == null) {
            return null;
        }
        Rect bounds = visibleRect;
        dragLayer.getLocalVisibleRect(bounds);
        // Keeps the point inside [left, right - 1] and [top, bottom - 1]. With bounds 0..1080, x =
        // 1200 becomes 1079 and x = -5 becomes 0.
        int clampedX = (int) Math.max(bounds.left, Math.min(x, bounds.right - 1));
        windowLocation[0] = clampedX;
        windowLocation[1] = (int) Math.max(bounds.top, Math.min(y, bounds.bottom - 1));
        return windowLocation;
    }

    /**
     * Add a listener to get updates about the current drag.
     *
     * @param listener the listener to add
     */
    public void addDragListener(@NonNull DragListener listener) {
        dragListeners.add(listener);
    }

    /**
     * Remove a previously installed drag listener.
     *
     * @param listener the listener to remove
     */
    public void removeDragListener(DragListener listener) {
        dragListeners.remove(listener);
    }

    /**
     * Add a drop target that we should consider dropping on.
     *
     * @param target the DropTarget that will accept the drop
     */
    public void addDropTarget(@NonNull DropTarget target) {
        // Registering the same target twice is ignored, so it never receives onDrop twice for one
        // drop.
        if (!dropTargets.contains(target)) {
            dropTargets.add(target);
        }
    }

    /**
     * Remove the specified target from this controller.
     *
     * @param target the DropTarget that will accept the drop
     */
    public void removeDropTarget(DropTarget target) {
        dropTargets.remove(target);
    }

    /**
     * Handler motion event.
     *
     * @param x x-coordinate
     * @param y y-coordinate
     */
    public final void handleMove(int x, int y) {
        // Moves are processed only when the current list view exists, has no layout pending and
        // reports scroll state 0. Otherwise the event is only logged, so finger moves during a
        // page scroll or relayout are ignored. DragScrollRunnable replays the last position after
        // the scroll.
        LauncherFragment launcherFragment = launcher.launcherFragment;
        if (launcherFragment != null
                && launcherFragment.getCurrentListView() != null
                && !launcherFragment.getCurrentListView().isLayoutRequested()
                && launcherFragment.getCurrentListView().getScrollState() == 0) {
            // -1 stands for "no layout manager", which still compares against lastPage.
            int newPage = -1;
            PagerLayoutManager layoutManager = launcherFragment.getCurrentLayoutManager();
            if (layoutManager != null) {
                newPage = layoutManager.currentPage;
            }
            // Filters jitter. The finger must move more than one pixel on an axis, or the page
            // must change. From lastX = 100, x = 101 alone is not a move, but a page turn with the
            // same coordinates is, so a replay after a scroll re-runs insert and swap.
            boolean moved = Math.abs(x - lastX) > 1 || Math.abs(y - lastY) > 1
                    || newPage != lastPage;
            if (moved) {
                lastX = x;
                lastY = y;
                lastPage = newPage;
            }
            LogUtils.debug(TAG, "handleMoveEvent x : " + x + "; y " + y + "; " + lastPage);

            if (dragObject != null && dragObject.dragView != null) {
                DragView dragView = dragObject.dragView;
                if (moved) {
                    // Places the view so the touch point keeps its original offset inside it.
                    // registrationX/Y is where the finger grabbed it, and startX/Y is the view's
                    // initial origin.
                    float x1 = x - dragView.registrationX + dragView.startX;
                    float y1 = y - dragView.registrationY + dragView.startY;
                    // For left-to-right layouts only, at most 80% of the view may leave the layer
                    // on the left or top, and at least 20% must stay on the right or bottom. For
                    // width 100 in a layer 1080 wide, x1 is held in [-80, 1060].
                    if (!dragView.isRtl) {
                        x1 = Math.min(Math.max(-dragView.getWidth() * 0.8f, x1),
                                dragView.dragLayer.getWidth() - dragView.getWidth() * 0.2f);
                        y1 = Math.min(Math.max(-dragView.getHeight() * 0.8f, y1),
                                dragView.dragLayer.getHeight() - dragView.getHeight() * 0.2f);
                    }
                    dragView.setTranslationX(x1);
                    dragView.setTranslationY(y1);
                }
                // This runs on every event, including sub-pixel ones, so slow drags still add up
                // toward the touch slop that shortens the page-turn delay.
                totalMoveDistance +=
                        Math.sqrt(
                                Math.pow(lastTouch[0] - x, 2) + Math.pow(lastTouch[1] - y, 2));
                lastTouch[0] = x;
                lastTouch[1] = y;
                // Edge scrolling is evaluated even when the move filter rejected the event, so a
                // finger resting at the edge keeps its scroll scheduled.
                doPageChangeAction(x, y);

                // Cancelling here also removes the delete menu and clears pendingDrop, so this
                // check runs at most once per pending drop.
                if (pendingDrop) {
                    PreConditionHolder.PreCondition preCondition = dragInfo.preCondition;
                    if ((preCondition != null && Math.hypot(x - startX, y - startY)
                            > ((DeleteActionHolder) preCondition).deleteActionView.dragThreshold)
                            || launcher.dragLayer.getDeleteMenu() == null) {
                        cancelDrag();
                    }
                }
                if (moved) {
                    // While the dock is animating, inserts and swaps are skipped for this event,
                    // because the hot seat views are still moving. The return also ends
                    // handleMove.
                    if (DataManager.getInstance().hotSeatLayout.getDockAnimState()) {
                        LogUtils.info(TAG, "Don't change position when animating or moving");
                        return;
                    }
                    // The lists are reused across moves and refilled by insertViewToCell through
                    // updateSwapTargets.
                    if (swapTargets == null) {
                        swapTargets = new ArrayList<>();
                        swapTargetDistances = new ArrayList<>();
                    } else {
                        swapTargets.clear();
                        swapTargetDistances.clear();
                    }
                    // On first entry into the hot seat or the list this inserts the app and leaves
                    // swapTargets empty. Otherwise it fills swapTargets with the overlapping
                    // cells.
                    insertViewToCell(x, y);
                    if (swapTargets.size() != 0) {
                        LogUtils.debug(TAG, "swapIfNecessary find : " + swapTargets);
                        DragView.ViewInfo viewInfo = dragObject.dragView.getViewInfo();
                        DropObject endCell = dragObject.endCell;
                        // The sign of dx and dy tells which way the drag view sits relative to the
                        // cell the app currently occupies. dx > 0 means it has moved toward the
                        // end side, and dy < 0 means it has moved up.
                        int dx = viewInfo.start - endCell.start;
                        int dy = viewInfo.top - endCell.top;
                        int size = swapTargets.size();
                        LogUtils.debug(TAG, "chooseDropTarget dragView locationInfo " + viewInfo);
                        LogUtils.debug(TAG, "chooseDropTarget dx " + dx + "; dy " + dy);
                        LogUtils.debug(TAG, "chooseDropTarget mTarget " + dragObject.endCell);
                        // Picks the candidate the drag view has pushed farthest past on the side
                        // it moves toward. With endCell spanning 100..200, a view at 180..280 (dx
                        // = 80) and a candidate at 220..260, the end offset is 260 - 280 = -20.
                        // Because 260 > 200, the distance is 20 and that candidate wins. Ties keep
                        // the earlier entry, which is nearer the centre.
                        int maxDistance = -1;
                        DropObject target = null;
                        for (int i = 0; i < size; i++) {
                            DropObject candidate = swapTargets.get(i);
                            LogUtils.debug(TAG, i + "chooseDropTarget " + candidate);
                            DropObject current = dragObject.endCell;
                            // same bounds but another cell: the target may take the current place
                            boolean sameBounds = candidate.end == current.end
                                    && candidate.start == current.start
                                    && candidate.top == current.top
                                    && candidate.bottom == current.bottom
                                    && candidate.currentListIndex != current.currentListIndex;
                            DragView.ViewInfo horizontalInfo = dragObject.dragView.getViewInfo();
                            // Starting at maxDistance means a candidate that passes no directional
                            // test can never beat the strict > comparison below, so it is never
                            // chosen.
                            int distance = maxDistance;
                            if (dx > 0) {
                                int offset = candidate.end - horizontalInfo.end;
                                if (offset < 0 && (candidate.end > dragObject.endCell.end || sameBounds)) {
                                    distance = Math.abs(offset);
                                    if (distance <= maxDistance) {
                                        distance = maxDistance;
                                    }
                                }
                            }
                            if (dx < 0) {
                                int offset = candidate.start - horizontalInfo.start;
                                if (offset > 0 && (candidate.start < dragObject.endCell.start || sameBounds)) {
                                    int absOffset = Math.abs(offset);
                                    if (absOffset > distance) {
                                        distance = absOffset;
                                    }
                                }
                            }
                            DragView.ViewInfo verticalInfo = dragObject.dragView.getViewInfo();
                            if (dy < 0) {
                                int offset = candidate.top - verticalInfo.top;
                                if (offset > 0 && (candidate.top < dragObject.endCell.top || sameBounds)) {
                                    int absOffset = Math.abs(offset);
                                    if (absOffset > distance) {
                                        distance = absOffset;
                                    }
                                }
                            }
                            if (dy > 0) {
                                int offset = candidate.bottom - verticalInfo.bottom;
                                if (offset < 0 && (candidate.bottom > dragObject.endCell.bottom || sameBounds)) {
                                    int absOffset = Math.abs(offset);
                                    if (absOffset > distance) {
                                        distance = absOffset;
                                    }
                                }
                            }
                            if (distance > maxDistance) {
                                maxDistance = distance;
                                target = candidate;
                            }
                        }
                        // No candidate has been overrun, so the lists are emptied and the app
                        // stays in its cell.
                        if (target == null) {
                            swapTargets.clear();
                            swapTargetDistances.clear();
                        } else {
                            LogUtils.info(TAG, "swapIfNecessary do wap origin :" + dragObject.endCell);
                            LogUtils.info(TAG, "swapIfNecessary do wap target :" + target);
                            // locationState 0 marks a hot seat cell and 1 a list cell, matching
                            // how insertViewToCell builds hoverCell and dropCell.
                            if (!target.equals(dragObject.endCell)) {
                                // No swap is done for a target that equals endCell. locationState
                                // 0 routes the swap to the dock, anything else to the list.
                                if (target.locationState == 0) {
                                    swapInHotSeat(target);
                                } else {
                                    swapInList(target);
                                }
                            }
                        }
                    }
                }
            }
            return;
        }
        LogUtils.debug(TAG, "handleMoveEvent fragment is dragging" + x + "; y " + y + "; "
                + lastPage);
    }

    /**
     * Moves the dragged dock entry from hoverCell's index to the target's index in dockApps. It
     * then animates the other dock icons and points hoverCell and endCell at the target. Nothing
     * changes while a dock animation runs or if either index fails isInvalidPosition.
     */
    private void swapInHotSeat(DropObject target) {
        DataManager dataManager = DataManager.getInstance();
        int from = dragObject.hoverCell.currentListIndex;
        int to = target.currentListIndex;
        if (dataManager.hotSeatLayout.getDockAnimState()) {
            return;
        }
        LogUtils.info("HotSeatManager", "onItemSwap  position " + from + "; " + to);
        if (!dataManager.isInvalidPosition(from) && !dataManager.isInvalidPosition(to)) {
            ArrayList hotSeatApps = dataManager.dockApps;
            LauncherAppBean bean = (LauncherAppBean) hotSeatApps.get(from);
            hotSeatApps.remove(from);
            hotSeatApps.add(to, bean);
            HotSeatCellLayout layout = dataManager.hotSeatLayout;
            LayoutUpdateTask callback = new LayoutUpdateTask(dataManager, from, to);
            ArrayList<Animator> animators = new ArrayList<>();
            // i walks the visual columns. In right-to-left layouts the cell index is countX - 1 -
            // i. The dragged cell, at index from, is skipped because the drag view stands for it.
            for (int i = 0; i < layout.getCountX(); i++) {
                if ((layout.isRtl ? layout.getCountX() - i - 1 : i) != from) {
                    View view = layout.findViewAtCell(layout.isRtl ? layout.getCountX() - i - 1 : i);
                    if (view != null) {
                        int left = view.getLeft();
                        int spacing = DataManager.getInstance().getCellGapX();
                        int step = layout.getCellWidth() + spacing;
                        int toX;
                        // In the right-to-left case the test uses the logical cellIndex while the
                        // target x still comes from the visual column i. A cell between the two
                        // indexes moves one step toward the vacated slot, and any other cell keeps
                        // its current left.
                        if (layout.isRtl) {
                            int cellIndex = layout.getCountX() - i - 1;
                            if (from < to) {
                                if (cellIndex > from && cellIndex <= to) {
                                    toX = (i + 1) * step;
                                } else {
                                    toX = left;
                                }
                            } else if (cellIndex < to || cellIndex >= from) {
                                toX = left;
                            } else {
                                toX = (i - 1) * step;
                            }
                        } else if (from >= to) {
                            if (i >= to && i < from) {
                                toX = (i + 1) * step;
                            } else {
                                toX = left;
                            }
                        } else if (i <= from || i > to) {
                            toX = left;
                        } else {
                            toX = (i - 1) * step;
                        }
                        ValueAnimator animator = HotSeatCellLayout.createMoveAnimator(view, left, toX);
                        if (animator != null) {
                            animators.add(animator);
                        }
                    }
                }
            }
            // All move animators are started together through the dock layout, together with a
            // LayoutUpdateTask built from the data manager and both indexes.
            layout.playDockAnimations(animators, callback);
            // Copying the target's bounds makes the next move's dx/dy measure from the new slot,
            // so the same cell does not trigger another swap.
            dragObject.hoverCell.copy(target);
            dragObject.endCell.copy(target);
        } else {
            LogUtils.warn("HotSeatManager", "onItemSwap invalid position " + from + "; " + to);
        }
    }

    /**
     * Moves the dragged entry within the adapter's items from dropCell's index to the target's
     * index. sourceItems gets the same move when both positions are valid there. Nothing happens
     * unless both positions are valid in items and the adapter allows view updates.
     */
    private void swapInList(DropObject target) {
        UserCardViewListAdapter adapter = launcher.launcherFragment.getCurrentAdapter();
        int from = dragObject.dropCell.currentListIndex;
        int to = target.currentListIndex;
        List<LauncherAppBean> dataList = adapter.items;
        if (dataList != null && !UserCardViewListAdapter.isPositionInvalid(from, dataList)
                && !UserCardViewListAdapter.isPositionInvalid(to, dataList) && adapter.shouldUpdateView()) {
            LauncherAppBean bean = dataList.get(from);
            dataList.remove(from);
            dataList.add(to, bean);
            List<LauncherAppBean> displayList = adapter.sourceItems;
            if (displayList != null && !UserCardViewListAdapter.isPositionInvalid(from, displayList)
                    && !UserCardViewListAdapter.isPositionInvalid(to, adapter.sourceItems)) {
                adapter.sourceItems.remove(from);
                adapter.sourceItems.add(to, bean);
            }
            // notifyItemMoved animates the reorder. The range change with the "update_index"
            // payload then refreshes every holder whose index shifted. With from = 2 and to = 5 it
            // covers positions 2..5, a count of 4.
            adapter.notifyItemMoved(from, to);
            int min = Math.min(from, to);
            adapter.notifyItemRangeChanged(min, Math.max(from, to) - min + 1, "update_index");
            dragObject.dropCell.copy(target);
            dragObject.endCell.copy(target);
        } else {
            // dropCell and endCell stay unchanged, so the next accepted move retries the swap.
            LogUtils.info("UserCardViewListAdapter", "onItemSwap later");
        }
    }

    /**
     * Decides per event whether to schedule or cancel an edge page turn.
     */
    private void doPageChangeAction(int x, int y) {
        if (dragScroller == null) {
            LogUtils.error(TAG, "doPageChangeAction mDragScroller is null.");
            return;
        }
        DragLayer dragLayer = launcher.dragLayer;
        // A finger inside tempRect, the area insertViewToCell treats as the hot seat, never turns
        // pages.
        if (dragLayer == null || dragLayer.tempRect.contains(x, y)) {
            cancelPageScroll();
            return;
        }
        int slop = ViewConfiguration.get(launcher).getScaledWindowTouchSlop();
        // A drag that has barely moved waits SCROLL_DELAY (700 ms). Once the path exceeds the
        // touch slop it waits PULL_SCREEN_DELAY (500 ms). For example, with a slop of 16 and a
        // path of 10, the delay is 700 ms.
        int delay = totalMoveDistance < slop ? SCROLL_DELAY : PULL_SCREEN_DELAY;
        LogUtils.debug(TAG, "doPageChangeAction x " + x);
        LogUtils.debug(
                TAG, "doPageChangeAction mScrollZone " + scrollZone + "; mScrollState "
                        + scrollState);
        LogUtils.debug(
                TAG, "doPageChangeAction another "
                        + (launcher.dragLayer.getWidth() - scrollZone));
        // The left strip asks for the previous page (direction 0) and the right strip for the next
        // page (direction 1). The middle cancels any pending turn.
        if (x < scrollZone) {
            startPageScroll(0, delay);
        } else if (x > launcher.dragLayer.getWidth() - scrollZone) {
            startPageScroll(1, delay);
        } else {
            cancelPageScroll();
        }
    }

    /**
     * Schedules a page scroll.
     *
     * @param direction 0 scrolls to the previous page, any other value to the next page
     * @param delay delay in milliseconds
     */
    public final void startPageScroll(int direction, int delay) {
        // Only an idle controller schedules a turn, so repeated edge events do not push the turn
        // back. The state is set to 1 before the checks so that the fallback cancelPageScroll
        // below resets it.
        if (scrollState == 0) {
            scrollState = 1;
            LauncherFragment dragScroller = (LauncherFragment) this.dragScroller;
            PagerLayoutManager layoutManager = dragScroller.getCurrentLayoutManager();
            if (layoutManager != null) {
                dragScroller.dragScrolling = true;
                // The requested page must lie in [0, pageCount), with extra pages counted when
                // present. From page 0 going back, page is -1, so the turn is cancelled.
                int page = layoutManager.currentPage + (direction == 0 ? -1 : 1);
                CommonUtils.logIndexed(
                        "onEnterScrollArea page is ", page, "ParallelSpaceLauncherFragment-1 ");
                if (page >= 0) {
                    PagerLayoutManager manager = dragScroller.getCurrentLayoutManager();
                    int pageCount = manager.hasExtraPages
                            ? manager.pageCount + manager.extraPageCount
                            : manager.pageCount;
                    if (page < pageCount) {
                        if (scrollRunnable != null) {
                            // Any queued turn is removed before the delayed post, so only the
                            // latest direction can fire.
                            handler.removeCallbacks(scrollRunnable);
                            scrollRunnable.direction = direction;
                            handler.postDelayed(scrollRunnable, delay);
                        }
                        return;
                    }
                }
            }
            // This is reached with no layout manager or an out-of-range page. Because scrollState
            // is already 1, the call returns it to idle and clears dragScrolling.
            cancelPageScroll();
        }
    }

    /**
     * Acts only when a turn is pending. It resets the direction to "next" and unqueues the
     * runnable. Clearing dragScrolling makes DragScrollRunnable skip the scroll if it still runs.
     */
    public final void cancelPageScroll() {
        if (scrollState == 1) {
            scrollState = 0;
            scrollRunnable.direction = 1;
            handler.removeCallbacks(scrollRunnable);
            ((LauncherFragment) this.dragScroller).dragScrolling = false;
        }
    }

    /**
     * Notifies every listener of the cancel, removes the delete menu through the activity held by
     * the preCondition's delete view, and clears pendingDrop. dragging is left as it is. dragInfo
     * must be non-null here.
     */
    public final void cancelDrag() {
        for (DragListener listener : dragListeners) {
            listener.onDragCancel();
        }
        // A null preCondition means no delete menu was set up, so only the listeners and
        // pendingDrop are handled.
        PreConditionHolder.PreCondition preCondition = dragInfo.preCondition;
        if (preCondition != null) {
            ParallelSpaceLauncherActivity activity = ((DeleteActionHolder) preCondition).deleteActionView.activity;
            if (activity != null) {
                DragLayer layer = activity.dragLayer;
                if (layer != null) {
                    layer.removeDeleteMenu();
                }
            }
        }

        pendingDrop = false;
    }

    /**
     * finishDrag.
     *
     */
    public final void finishDrag() {
        // Runs only once per drag because it clears dragging first. It expects drop to have set
        // dropX and dropY, and it expects dragObject.endCell to be set.
        if (dragging) {
            dragging = false;
            View dragView = dragObject.dragView;
            if (dragView != null) {
                DropObject endCell = dragObject.endCell;
                // The animation target is endCell's start and top, in the same coordinates as
                // dropX and dropY. With dropX 300 and endCell.start 340, translationX grows by 40
                // over 400 ms.
                int newX = endCell.start;
                int newY = endCell.top;
                // locationState 1 marks a list cell. Only that case passes pendingAnimators on.
                boolean animation = endCell.locationState == 1;
                float distanceX = newX - dropX;
                float distanceY = newY - dropY;
                // Only list drops, where locationState is 1, track the animation in
                // pendingAnimators.
                ArrayList<Animator> pendingAnimators = animation ? this.pendingAnimators : null;
                Runnable endAction = this::onDropAnimationEnd;
                Property animatedProperty = SpringAnimationHelper.SCALE_PROPERTY;
                // Both axes use the same 400 ms spring curve in one AnimatorSet, so they land
                // together. AnimationEndListener receives onDropAnimationEnd, the pending list and
                // the set.
                ObjectAnimator oa =
                        ObjectAnimator.ofFloat(
                                dragView,
                                "translationX",
                                new float[]{dragView.getTranslationX() + distanceX});
                oa.setDuration(400L);
                CubicBezierInterpolator interpolator = SpringAnimationHelper.SPRING_INTERPOLATOR;
                oa.setInterpolator(interpolator);
                ObjectAnimator ob =
                        ObjectAnimator.ofFloat(
                                dragView,
                                "translationY",
                                new float[]{dragView.getTranslationY() + distanceY});
                ob.setDuration(400L);
                ob.setInterpolator(interpolator);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(oa, ob);
                animatorSet.addListener(new AnimationEndListener(
                        endAction,
                        pendingAnimators,
                        animatorSet));
                animatorSet.start();
                if (pendingAnimators != null) {
                    pendingAnimators.add(animatorSet);
                }
            }
            if (pendingDrop) {
                PreConditionHolder.PreCondition preCondition = dragInfo.preCondition;
            }
            // pendingDrop and dragInfo are cleared before listeners hear onDragEnd, so a listener
            // sees no pending drop.
            pendingDrop = false;
            dragInfo = null;
            for (DragListener listener : dragListeners) {
                listener.onDragEnd();
            }
        }
    }

    /**
     * A drag has begun without waiting for the delete menu.
     */
    public final void beginDrag() {
        // Only notifies listeners of the start. dragging and dragObject are not touched here.
        for (DragListener listener : dragListeners) {
            listener.onDragStart();
        }
    }

    /**
     * Ends the gesture of a drag. A drag still running is dropped where it is, a page turn still
     * waiting is dropped, and long presses start a drag again.
     */
    public final void endDrag() {
        // drop must come before finishDrag. drop records dropX and dropY, which finishDrag needs
        // for its animation distance, and finishDrag clears dragging.
        if (dragging) {
            // A drag that is still running lands wherever endCell currently points.
            drop();
            finishDrag();
        }
        cancelPageScroll();
        // The gesture is over even when no drag was running, so the flag and any pending page turn
        // are always reset.
        EventReporter.dragInProgress = false;
    }

    /**
     * The drop animation has ended: the targets show the dropped app again, and the drag view goes
     * unless the delete menu still shows it.
     */
    public final void onDropAnimationEnd() {
        // Clears the app's dragging flag before the targets are told, so they can show it again.
        // The drag view stays while the delete menu is visible.
        dragObject.appBean.isDragging = false;
        for (DropTarget target : dropTargets) {
            target.onDragAnimationEnd(dragObject);
        }
        DragLayer dragLayer = launcher.dragLayer;
        if (dragLayer != null && dragLayer.getDeleteMenu() == null) {
            dragLayer.removeDragView();
        }
    }

    /**
     * Stores the drag view's final position and notifies every drop target of the drop in list
     * order. The app is tagged with the area it ended in.
     */
    public final void drop() {
        // getX and getY include the translation that handleMove applied, so these are the drag
        // view's on-screen layout coordinates at release.
        dropX = (int) dragObject.dragView.getX();
        dropY = (int) dragObject.dragView.getY();
        // endCell.locationState is 0 for the hot seat and 1 for the list, as built by
        // insertViewToCell.
        dragObject.appBean.appBelong = dragObject.endCell.locationState;
        ArrayList<DropTarget> targets = dropTargets;
        LogUtils.info(TAG, "drop target: " + targets);
        for (int i = 0; i < targets.size(); i++) {
            DropTarget target = targets.get(i);
            target.onDrop(dragObject);
        }
    }

    /**
     * Has three cases. The first entry into the hot seat or list inserts the app and creates
     * hoverCell or dropCell. A later move inside an area already entered collects swap candidates.
     * A finger outside both areas does nothing.
     */
    private void insertViewToCell(int x, int y) {
        if (launcher.dragLayer.tempRect.contains(x, y)) {
            int innerChildCount = DataManager.getInstance().hotSeatLayout.getInnerChildCount();
            // When the hot seat already holds five items and the app is not already hovering
            // there, the drag is ignored for the hot seat.
            if (dragObject.hoverCell == null && innerChildCount >= 5) {
                // the hot seat is full, nothing can be inserted
                return;
            }
            // An app that started in the hot seat (startCell.locationState 0) is never inserted
            // again. Like an app already hovering, it falls through to swap search.
            if (dragObject.hoverCell == null && dragObject.startCell.locationState != 0) {
                CellLayout cellLayout = DataManager.getInstance().hotSeatLayout;
                boolean isRtl =
                        SpaceUtils.isLayoutRtl(launcher);
                int index;
                // The loop leaves index equal to innerChildCount when the finger is past every
                // child's centre. For example, with three children and x beyond the last centre,
                // index 3 appends the app.
                for (index = 0; index < innerChildCount; index++) {
                    View hotSeatChildView = null;

                    if (cellLayout.itemContainer != null) {
                        hotSeatChildView = cellLayout.itemContainer.getChildAt(index);
                    }

                    if (hotSeatChildView == null) {
                        continue;
                    }
                    hotSeatChildView.getLocationInWindow(windowLocation);
                    int centerX = hotSeatChildView.getWidth() / 2;
                    // Picks the first child the finger is before, where "before" is to the right
                    // of the centre in right-to-left layouts. If no child matches, the index equals the
                    // child count and the item is appended.
                    if ((isRtl && x > windowLocation[0] + centerX)
                            || (!isRtl
                            && x < windowLocation[0] + centerX)) {
                        break;
                    }
                }
                // The data is inserted and the dock animated before hoverCell is built.
                // updateDockerDropTarget then sizes the cell from the new itemCount.
                insertToHotSeat(index, dragObject.appBean);
                dragObject.hoverCell = new DropObject();
                dragObject.hoverCell.currentListIndex = index;
                dragObject.hoverCell.locationState = 0;
                // Gives hoverCell real icon bounds so later swap choices and finishDrag's landing
                // use window coordinates.
                updateDockerDropTarget(index, dragObject.hoverCell);
                LogUtils.info(TAG, index + " : updateDockerDropTarget mDockerTarget : "
                        + dragObject.hoverCell);
                // endCell is a separate copy so that later swaps can update it and hoverCell
                // independently.
                dragObject.endCell = new DropObject(dragObject.hoverCell);
            } else {
                DragView dragView = dragObject.dragView;
                dragView.updateViewInfo();
                LogUtils.debug(TAG, "findSwapTargetsInList dragView viewInfo" + dragView.getViewInfo());
                findSwapTargetsInHotSeat(innerChildCount);
            }
        } else if (dragObject.dropCell == null) {
            // The first list entry inserts at the position of the visible child under the finger,
            // read from its Integer tag.
            if (launcher.dragLayer.listRect.contains(x, y)) {
                ViewGroup listContainer = launcher.launcherFragment.getCurrentListView();
                int childCount = listContainer.getChildCount();
                // childCount marks "no child hit". It is replaced by appList.size(), so the app is
                // appended. For example, with 8 visible children none hit and 20 apps, position
                // becomes 20.
                int position = childCount;
                for (int i = 0; i < childCount; i++) {
                    View child = listContainer.getChildAt(i);
                    if (child == null) {
                        continue;
                    }
                    child.getLocationInWindow(windowLocation);
                    LogUtils.debug(TAG, "insertViewToListView origin :  " + x + "; " + y);
                    LogUtils.debug(
                            TAG, i + " : insertViewToListView origin :  " + windowLocation[0]
                                    + "; " + windowLocation[1]);
                    LogUtils.debug(
                            TAG, i + " : insertViewToListView view width :  "
                                    + (windowLocation[0] + child.getWidth()) + "; "
                                    + (windowLocation[1] + child.getHeight()));
                    if (windowLocation[0] <= x
                            && x <= windowLocation[0] + child.getWidth()
                            && windowLocation[1] <= y
                            && y <= windowLocation[1] + child.getHeight()) {
                        // Each list child's own tag must be an Integer position, or this cast
                        // throws.
                        position = (Integer) child.getTag();
                        break;
                    }
                }
                LauncherFragment launcherFragment = launcher.launcherFragment;
                if (launcherFragment != null) {
                    if (position == childCount) {
                        position = launcherFragment.appList.size();
                    }
                    LogUtils.debug(TAG, "insertViewToListView index is " + position);

                    if (launcherFragment.getCurrentAdapter() != null) {
                        insertToList(launcherFragment.getCurrentAdapter(), position, dragObject.appBean);
                        dragObject.dropCell = new DropObject();
                        dragObject.dropCell.currentListIndex = position;
                        dragObject.dropCell.locationState = 1;
                        // When the list bounds are unknown, dropCell stays set without bounds and
                        // endCell is not updated, so later moves go to swap search.
                        if (!updateListDropTarget()) {
                            return;
                        }
                        LogUtils.debug(TAG, "updateListDropTarget : " + dragObject.dropCell);
                        dragObject.endCell = new DropObject(dragObject.dropCell);
                    }
                }
            }
        } else {
            // Reached only outside the hot seat area with dropCell already set. The finger may
            // even be outside the list.
            findSwapTargetsInList(dragObject.dragView);
        }
    }

    /**
     * Inserts the app into dockApps at index, which must lie in [0, size], updates the cell count
     * and animates the existing icons to their new columns.
     */
    private void insertToHotSeat(int index, LauncherAppBean appBean) {
        DataManager dataManager = DataManager.getInstance();
        if (index < 0) {
            LogUtils.warn("HotSeatManager", "insertView : Invalid parameters.");
            return;
        }
        ArrayList hotSeatApps = dataManager.dockApps;
        // index may equal size, which appends the app at the end.
        if (index > hotSeatApps.size()) {
            LogUtils.warn("HotSeatManager", "insertView : Invalid parameters.");
            return;
        }
        CommonUtils.logIndexed("onItemInserted position : ", index, "HotSeatManager");
        hotSeatApps.add(index, appBean);
        // itemCount is kept equal to dockApps' size, and updateDockerDropTarget sizes cells from
        // it.
        int itemCount = dataManager.itemCount = hotSeatApps.size();
        dataManager.hotSeatLayout.setCellCount(itemCount);
        HotSeatCellLayout layout = dataManager.hotSeatLayout;
        HotSeatBindTask callback = new HotSeatBindTask(dataManager, index, appBean);
        int spacing = DataManager.getInstance().getCellGapX();
        int cellWidth = layout.getCellWidth();
        int preCellWidth = layout.getPreCellWidth();
        // containerLeft converts a child's left into the hot seat parent's coordinates.
        int containerLeft = layout.getLeft() + layout.getItemContainer().getLeft();
        int step = cellWidth + spacing;
        // contentWidth is the width of countX cells with gaps between them. offset is the margin
        // that centres that block on the screen.
        int contentWidth = (layout.getCountX() - 1) * spacing + layout.getCountX() * cellWidth;
        // With screen 1080, countX 4, cell 200 and gap 20, contentWidth is 860 and offset is 110.
        int offset = (SpaceUtils.getScreenWidth(GlobalContext.getThemedAppContext()) - contentWidth) / 2;
        ArrayList<Animator> animators = new ArrayList<>();
        for (int i = 0; i < layout.getCountX(); i++) {
            CommonUtils.logIndexed("animateInsertIcon i: ", i, "HotSeatCellLayout");
            View view = layout.findViewAtCell(layout.isRtl ? layout.getCountX() - i - 1 : i);
            if (view != null) {
                // The start x is taken relative to the centred content block, the same space as
                // toX.
                int fromX = view.getLeft() + containerLeft - offset;
                int toX;
                // Cells at or after the insertion column move one step toward the end, and earlier
                // cells keep step * i. With step 220 and index 1: cell 0 goes to 0, cell 1 to 440
                // and cell 2 to 660.
                if (layout.isRtl ? i <= layout.getCountX() - index - 1 : i >= index) {
                    toX = (layout.isRtl ? i - 1 : i + 1) * step;
                } else {
                    toX = step * i;
                }
                // When the cell width changed with the new count, this adds half the difference so
                // icons stay centred in their cells. With 180 against 200 it adds -10.
                if (cellWidth != preCellWidth) {
                    toX = (cellWidth - preCellWidth) / 2 + toX;
                }
                LogUtils.info("HotSeatCellLayout", "animateInsertIcon startX: " + fromX);
                LogUtils.info("HotSeatCellLayout", "animateInsertIcon endX: " + toX);
                ValueAnimator animator = HotSeatCellLayout.createMoveAnimator(view, fromX, toX);
                if (animator != null) {
                    animators.add(animator);
                }
            }
        }
        layout.playDockAnimations(animators, callback);
    }

    /**
     * Computes the icon bounds of dock cell index, in window coordinates, for the given
     * DropObject.
     */
    private void updateDockerDropTarget(int index, DropObject dockerTarget) {
        DataManager dataManager = DataManager.getInstance();
        int hotSeatWidth = ((FrameLayout) dataManager.hotSeatLayout.getLauncher().dragLayer
                .findViewById(R.id.hotseat)).getWidth();
        // The span width for itemCount items is centred inside the hot seat's width to get the
        // left margin of the first cell.
        int contentWidth = dataManager.hotSeatLayout.getLayoutInfo().calculateSpanSize(dataManager.itemCount);
        CellLayout.CellLayoutParams cellInfo = new CellLayout.CellLayoutParams(index);
        cellInfo.updateLayout(dataManager.hotSeatLayout.getLayoutInfo(), dataManager.itemCount);
        int iconSize = dataManager.getIconSize();
        // With a hot seat 1080 wide, a span of 880 and childLeft 220, cellLeft is 100 + 220 = 320.
        int cellLeft = (hotSeatWidth - contentWidth) / 2 + cellInfo.childLeft;
        // The icon is centred in its cell. With a cell 220 wide and a 160 icon, iconLeft is 320 +
        // 30 = 350 and the end is 510.
        int iconLeft = (cellInfo.width - iconSize) / 2 + cellLeft;
        int[] location = new int[2];
        dataManager.hotSeatLayout.getLocationInWindow(location);
        LogUtils.debug("HotSeatManager", "getDropTargetInfo mLayoutInfo : " + location[0] + "; " + location[1]);
        // The top is the hot seat's window y plus half of the cell's spare height above the icon.
        int iconTop = (cellInfo.height - iconSize) / 2 + location[1];
        dockerTarget.start = iconLeft;
        dockerTarget.end = iconLeft + iconSize;
        dockerTarget.top = iconTop;
        dockerTarget.bottom = iconSize + iconTop;
        LogUtils.debug("HotSeatManager", "getDropTargetInfo : " + dockerTarget);
    }

    /**
     * Adds the app to the adapter at position, which must lie in [0, items.size()].
     */
    private void insertToList(UserCardViewListAdapter adapter, int position, LauncherAppBean appBean) {
        List<LauncherAppBean> dataList = adapter.items;
        if (dataList == null || position < 0 || position > dataList.size()) {
            LogUtils.info("UserCardViewListAdapter", "Add item position is invalid.");
            return;
        }
        // When the adapter refuses view updates, the entry at position is removed from sourceItems
        // and the list is refreshed, and items stays unchanged.
        if (!adapter.shouldUpdateView()) {
            List<LauncherAppBean> displayList = adapter.sourceItems;
            if (displayList != null && !UserCardViewListAdapter.isPositionInvalid(position, displayList)) {
                adapter.sourceItems.remove(position);
                adapter.refreshList();
            }
        } else {
            LogUtils.info("UserCardViewListAdapter",
                    CommonUtils.buildWithInt("position is ", position, "onItemInserted origin: ")
                            .append(dataList.size()).append(": ").append(dataList).toString());
            // items and sourceItems both get the app at the same position, and sourceItems only
            // when position fits inside it.
            dataList.add(position, appBean);
            List<LauncherAppBean> displayList = adapter.sourceItems;
            if (displayList != null && position <= displayList.size()) {
                adapter.sourceItems.add(position, appBean);
            }
            adapter.notifyItemInserted(position);
            // Every holder from position to the end gets the "update_index" payload because their
            // indexes shifted. With 12 items after inserting at 4, it covers 8 holders.
            adapter.notifyItemRangeChanged(position, adapter.getItemCount() - position, "update_index");
        }
    }

    /**
     * Adds a swap candidate for each visible list cell that overlaps the drag view, except the
     * cell the app now occupies.
     */
    private void findSwapTargetsInList(@NonNull DragView dragView) {
        ViewGroup listContainer = launcher.launcherFragment.getCurrentListView();
        dragView.updateViewInfo();
        LogUtils.debug(TAG, "findSwapTargetsInList dragView viewInfo" + dragView.getViewInfo());
        Rect listRect = launcher.dragLayer.getListRect();
        if (listRect == null) {
            return;
        }
        int childCount = listContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = listContainer.getChildAt(i);
            // Children whose left edge lies outside the list rect horizontally, such as the edges
            // of neighbouring pages, are not candidates.
            if (child == null || child.getLeft() < listRect.left || child.getLeft() > listRect.right) {
                continue;
            }
            LogUtils.debug(
                    TAG, i + ": findSwapTargetsInList other start : "
                            + child.getLeft() + "; top " + child.getTop());
            View appImageView = child.findViewById(R.id.app_image);
            if (appImageView == null) {
                continue;
            }
            Object tag = appImageView.getTag();
            // The app image's tag must be an int list index, or this unboxing throws.
            int listIndex = (int) tag;
            // Skipping the occupied cell keeps the app from being chosen as a swap with itself.
            if (listIndex == dragObject.endCell.currentListIndex) {
                continue;
            }
            View frameView = child.findViewById(R.id.launcher_app_frame);
            // Bounds are built from listRect's origin plus layout offsets. x centres the image in
            // the child, and y adds the child, image and frame tops. Each child holding app_image
            // must also hold launcher_app_frame.
            int start = listRect.left + child.getLeft() + (child.getWidth() - appImageView.getWidth())
                    / 2;
            int top =
                    listRect.top + child.getTop()
                            + appImageView.getTop()
                            + frameView.getTop();
            int end = start + appImageView.getWidth();
            int bottom = top + appImageView.getHeight();
            updateSwapTargets(start, top, end, bottom, listIndex, 1);
        }
    }

    /**
     * Adds a swap candidate for each hot seat icon whose image is tagged with a LauncherAppBean,
     * using the icon's window position.
     */
    private void findSwapTargetsInHotSeat(int hotSeatItemCount) {
        CellLayout cellLayout = DataManager.getInstance().hotSeatLayout;
        for (int i = 0; i < hotSeatItemCount; i++) {
            View hotSeatChildView = null;

            if (cellLayout.itemContainer != null) {
                hotSeatChildView = cellLayout.itemContainer.getChildAt(i);
            }

            if (hotSeatChildView == null) {
                continue;
            }
            View appImageView = hotSeatChildView.findViewById(R.id.app_image);
            if (appImageView == null) {
                continue;
            }
            Object tag = appImageView.getTag();
            int cellIndex;
            // The candidate index is the bean's position. A tag of another type yields -1 and is
            // skipped.
            if (tag instanceof LauncherAppBean) {
                cellIndex = ((LauncherAppBean) tag).position;
                LogUtils.debug(
                        TAG, i + " : findSwapTargetsInHotSeat "
                                + cellIndex + "; " + ((LauncherAppBean) tag).label);
            } else {
                cellIndex = -1;
            }
            // No cell is excluded by index here, unlike the list version.
            if (cellIndex == -1) {
                continue;
            }
            // The window location goes into the shared windowLocation array, which is read right
            // away.
            appImageView.getLocationInWindow(windowLocation);
            int start = windowLocation[0];
            int end = windowLocation[0] + appImageView.getWidth();
            int top = windowLocation[1];
            int bottom = windowLocation[1] + appImageView.getHeight();
            updateSwapTargets(start, top, end, bottom, cellIndex, 0);
        }
    }

    /**
     * Adds a target overlapping the drag view, sorted by distance to the drag view center.
     */
    public final void updateSwapTargets(int start, int top, int end, int bottom, int currentListIndex,
            int globalPosition) {
        // Records a candidate only if its rectangle overlaps the drag view. Edges that touch
        // count, because the comparisons are inclusive.
        LogUtils.debug(TAG, currentListIndex
                + ": updateSwapTargets start : " + start + "; top " + top
                + "; right " + end + "; bottom " + bottom);
        DragView.ViewInfo viewInfo = dragObject.dragView.getViewInfo();
        if (null != viewInfo && start <= viewInfo.end && end >= viewInfo.start
                && top <= viewInfo.bottom && bottom >= viewInfo.top) {
            // Integer midpoints feed a squared Euclidean distance. A centre offset of (3, 4) gives
            // 25.
            int xDistance = (int) Math.abs(viewInfo.centerX - (start + end) / 2);
            int yDistance = (int) Math.abs(viewInfo.centerY - (top + bottom) / 2);
            int distance = xDistance * xDistance + yDistance * yDistance;
            // The insertion index counts the existing entries with a strictly smaller distance, so
            // a tie goes before the earlier entry. With [25, 100], a new 100 goes to index 1.
            int index = 0;
            for (int i = 0; i < swapTargets.size(); i++) {
                if (distance > swapTargetDistances.get(i)) {
                    index++;
                } else {
                    break;
                }
            }
            // locationState carries the area passed as globalPosition: 0 for the hot seat, 1 for
            // the list.
            DropObject targetInfo = new DropObject(0);
            targetInfo.locationState = globalPosition;
            targetInfo.currentListIndex = currentListIndex;
            targetInfo.start = start;
            targetInfo.end = end;
            targetInfo.top = top;
            targetInfo.bottom = bottom;
            swapTargets.add(index, targetInfo);
            swapTargetDistances.add(index, distance);
        }
    }

    /**
     * Updates the bounds of the list drop cell.
     *
     * @return false if the list bounds are not available
     */
    private boolean updateListDropTarget() {
        // Fills dropCell with the icon bounds of the visible child whose tag matches dropCell's
        // index. It uses the same geometry as findSwapTargetsInList.
        Rect listRect = launcher.dragLayer.getListRect();
        if (listRect == null) {
            return false;
        }
        ViewGroup listContainer = launcher.launcherFragment.getCurrentListView();
        int childCount = listContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = listContainer.getChildAt(i);
            if (child == null || child.getLeft() < listRect.left || child.getLeft() > listRect.right) {
                continue;
            }
            LogUtils.debug(
                    TAG, i + ": updateListDropTarget other start : "
                            + child.getLeft() + "; top " + child.getTop());
            View appImageView = child.findViewById(R.id.app_image);
            if (appImageView == null) {
                continue;
            }
            Object tag = appImageView.getTag();
            int listIndex = (int) tag;
            LogUtils.debug(TAG, i + ": real position " + listIndex);
            // Only the cell just inserted matters here, so the others are skipped.
            if (listIndex != dragObject.dropCell.currentListIndex) {
                continue;
            }
            View frameView = child.findViewById(R.id.launcher_app_frame);
            int start = listRect.left + child.getLeft() + (child.getWidth() - appImageView.getWidth())
                    / 2;
            int top =
                    listRect.top + child.getTop()
                            + appImageView.getTop()
                            + frameView.getTop();
            int end = start + appImageView.getWidth();
            int bottom = top + appImageView.getHeight();

            dragObject.dropCell.start = start;
            dragObject.dropCell.end = end;
            dragObject.dropCell.top = top;
            dragObject.dropCell.bottom = bottom;
            break;
        }
        // Returns true whenever the list rect exists, even if no visible child matched and
        // dropCell kept no bounds.
        return true;
    }

    /**
     * Listener notified about drag state changes.
     *
     */
    public interface DragListener {
        /**
         * A drag has begun.
         */
        void onDragStart();

        /**
         * A drag has ended.
         */
        void onDragEnd();

        /**
         * A drag has cancelled.
         */
        void onDragCancel();
    }

    /**
     * Performs a scheduled page turn and then re-runs the drag logic at the last finger position
     * on the new page.
     */
    public final class DragScrollRunnable implements Runnable {
        /** 0 scrolls to the previous page, any other value to the next page. */
        public int direction;

        @Override
        public final void run() {
            // Nothing happens without a scroller. Each branch scrolls only while dragScrolling is
            // still true, so cancelPageScroll can stop a turn that has already been dequeued.
            if (dragScroller != null) {
                LogUtils.info(TAG, "ScrollRunnable change page");
                if (direction == 0) {
                    LauncherFragment fragment = (LauncherFragment) dragScroller;
                    LogUtils.info("ParallelSpaceLauncherFragment-1 ", "scrollLeft ");
                    if (fragment.dragScrolling) {
                        PagerLayoutManager layoutManager = fragment.getCurrentLayoutManager();
                        if (layoutManager != null) {
                            layoutManager.scrollToPage(layoutManager.getCurrentPosition() - 1);
                        }
                    }
                } else {
                    LauncherFragment fragment = (LauncherFragment) dragScroller;
                    LogUtils.info("ParallelSpaceLauncherFragment-1 ", "scrollRight ");
                    if (fragment.dragScrolling) {
                        PagerLayoutManager layoutManager = fragment.getCurrentLayoutManager();
                        if (layoutManager != null) {
                            layoutManager.scrollToPage(layoutManager.getCurrentPosition() + 1);
                        }
                    }
                }

                // Resetting the state lets the replayed handleMove schedule the next turn. With
                // the path reset to 0, a finger resting at the edge waits SCROLL_DELAY again
                // before each further page.
                scrollState = 0;
                totalMoveDistance = 0;
                ((LauncherFragment) DragController.this.dragScroller).dragScrolling = false;
                // lastPage still holds the old page, so the replay counts as a move and re-runs
                // insert and swap against the new page's cells.
                handleMove(lastX, lastY);
            }
        }
    }

    /**
     * set target for scroller.
     *
     * @param dragScroller drag target
     */
    public void setDragScroller(TextColorListener dragScroller) {
        // The scroller passed in must be a LauncherFragment, because page scrolling casts it to
        // one.
        this.dragScroller = dragScroller;
    }
}
