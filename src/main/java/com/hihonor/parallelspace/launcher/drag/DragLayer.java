/*
 * Hosts the launcher's drag layer: a FrameLayout that hands every touch sequence to a
 * DragController once one is set and dragging is enabled. onInterceptTouchEvent tracks the active
 * pointer and records the down point on the controller, and it takes over the event stream while
 * the controller reports a drag. onTouchEvent then turns down, move, up and cancel into the
 * controller's edge-scroll, move, drop and end calls. A GestureDetectorCompat built on attach
 * feeds LongPressListener, which looks through the controller's drop targets for the app icon
 * under a long press and triggers that icon's long click. The class also runs the delete menu's
 * exit animation and removal, holds the floating DragView, and keeps the window rectangle of the
 * main list.
 */
package com.hihonor.parallelspace.launcher.drag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;
import com.hihonor.parallelspace.launcher.celllayout.CellLayout;
import com.hihonor.parallelspace.launcher.hotseat.HotSeatCellLayout;
import com.hihonor.parallelspace.launcher.widget.AppListView;
import com.hihonor.parallelspace.launcher.widget.DeleteActionView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.ArrayList;

import parallel.CubicBezierInterpolator;
import parallel.DataManager;
import parallel.EventReporter;
import parallel.LauncherFragment;
import parallel.LogUtils;
import parallel.SpringAnimationHelper;

public class DragLayer extends FrameLayout {
    public static final int DEFAULT_FLAG = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO;

    private static final String TAG = "DragLayer";

    /**
     * Scratch array that getLocationInWindow fills in updateListRect; its values hold only right
     * after that call.
     */
    public final int[] location = new int[2];

    public final Rect tempRect = new Rect();

    /**
     * Window-coordinate bounds of the view with id main, refreshed by updateListRect before each
     * long-press search.
     */
    public final Rect listRect = new Rect();

    /**
     * Exit animation of the delete menu, set by removeDeleteMenu; isAnimating reads it so that a
     * second removal does not start another fade-out while one is running.
     */
    public AnimatorSet animatorSet;

    /**
     * Id of the pointer whose down was seen last, or -1 when no pointer is tracked; onLongPress
     * acts only if the first pointer of its event still matches it.
     */
    public int activePointerId = -1;

    /**
     * Holds the event object of the last down. The long-press check only tests that it is still
     * set.
     */
    public MotionEvent activeEvent = null;

    /**
     * Stays null when the layout is inflated with a context other than
     * ParallelSpaceLauncherActivity; onAttachedToWindow and onLongPress use it without a check.
     */
    public ParallelSpaceLauncherActivity launcher;

    public GestureDetectorCompat gestureDetector;

    public DragController dragController;

    public LongPressListener longPressListener;

    /**
     * Gate read by both touch handlers and by onLongPress; when it is false, touches get plain
     * FrameLayout handling. removeDeleteMenu sets it back to true.
     */
    public boolean dragEnabled = true;

    /**
     * Delete menu currently shown, or null; removeDeleteMenu clears it once the exit animation
     * ends.
     */
    public DeleteActionView deleteMenu;

    /**
     * Floating drag image added to this layer; removeDragView detaches it and clears the field.
     */
    public DragView dragView;

    /**
     * DragLayer Construction Function.
     *
     * @param context Context.
     * @param attr    AttributeSet.
     */
    public DragLayer(@NonNull Context context, @Nullable AttributeSet attr) {
        super(context, attr);
        // The launcher reference is taken only from an activity context; any other context leaves
        // it null.
        if (context instanceof ParallelSpaceLauncherActivity) {
            launcher = (ParallelSpaceLauncherActivity) context;
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new listener and detector are built on every attach. Both touch handlers call
        // gestureDetector without a null check, so touch handling depends on this having run.
        longPressListener = new LongPressListener();
        gestureDetector = new GestureDetectorCompat(launcher, longPressListener);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (longPressListener != null) {
            longPressListener = null;
        }
    }

    /**
     * onInterceptTouchEvent.
     *
     * @param event MotionEvent
     * @return boolean
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // With no controller, or while drag is disabled, the layer acts as a plain FrameLayout and
        // no long press is detected.
        if (dragController == null || !dragEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        // Every intercepted event goes to the detector first, so the detector can time a long
        // press from the down.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            // A down, or the down of an extra pointer, becomes the active pointer and replaces any
            // earlier one.
            case MotionEvent.ACTION_DOWN:
                activatePointer(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                activatePointer(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchEvent(event);
                break;
            // handleTouchEvent acts only on a full ACTION_UP; cancel and pointer up just reach the
            // pointer check below. Lifting the tracked pointer clears both the id and the stored
            // event, which stops a pending long press from acting.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                handleTouchEvent(event);
                if (event.getPointerId(event.getActionIndex()) == activePointerId) {
                    activePointerId = -1;
                    activeEvent = null;
                }
                break;
            default:
                break;
        }
        // The controller records the clamped down point on every down, even before any drag
        // starts. Once the controller reports dragging, returning true makes the layer take over
        // all later events, so onTouchEvent receives them.
        DragController controller = dragController;
        int action = event.getAction();
        int[] position = controller.clampToLayer(event.getX(), event.getY());
        // A null result from clampToLayer means the point could not be mapped, and the event is
        // left to the default handling.
        if (position == null) {
            LogUtils.warn("DragController", "onInterceptTouchEvent position is null.");
        } else {
            if (action == MotionEvent.ACTION_DOWN) {
                controller.startX = position[0];
                controller.startY = position[1];
            }
            if (controller.dragging) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    private void activatePointer(MotionEvent event) {
        // Stores the id of the pointer that caused this down, and the event itself, for
        // onLongPress to compare against.
        activePointerId = event.getPointerId(event.getActionIndex());
        activeEvent = event;
    }

    private void handleTouchEvent(MotionEvent event) {
        // Returns the drag image to its normal scale when the last finger lifts, whether or not a
        // drag ran.
        if (event.getAction() == MotionEvent.ACTION_UP && dragView != null) {
            dragView.resetScale();
        }
    }

    /**
     * onTouchEvent.
     *
     * @param event MotionEvent
     * @return boolean
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (dragController == null || !dragEnabled) {
            return super.onTouchEvent(event);
        }
        // Events that reach this method also go to the detector, which keeps long-press timing in
        // step when no child consumed the down.
        gestureDetector.onTouchEvent(event);
        DragController controller = dragController;
        // The layer consumes events only while dragging; when the clamped position is null, it
        // logs and falls back to the default handling.
        if (controller.dragging) {
            int action = event.getAction();
            int[] position = controller.clampToLayer(event.getX(), event.getY());
            if (position != null) {
                int x = position[0];
                int y = position[1];
                DragController.DragScrollRunnable scrollRunnable = controller.scrollRunnable;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        controller.startX = x;
                        controller.startY = y;
                        // A touch near the left or right edge schedules the edge scroll.
                        if (x >= controller.scrollZone
                                && x <= controller.launcher.dragLayer.getWidth() - controller.scrollZone) {
                            // scrollState 0 means no edge scroll. A value of 1 marks a pending
                            // edge scroll, whose runnable fires after 500 ms unless an up removes
                            // it. Example: with scrollZone 60 on a 1080-wide layer, x 30 or x 1050
                            // schedules it and x 500 does not.
                            controller.scrollState = 0;
                        } else {
                            controller.scrollState = 1;
                            controller.handler.postDelayed(scrollRunnable, 500L);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // An up first applies the final position and cancels any pending edge
                        // scroll. It then drops and finishes only if the drag object has a drag
                        // image; endDrag runs whether or not a drop happened.
                        controller.handleMove(x, y);
                        controller.handler.removeCallbacks(scrollRunnable);
                        if (controller.dragging) {
                            DragView draggingView = controller.dragObject.dragView;
                            if (draggingView != null) {
                                draggingView.resetScale();
                                controller.drop();
                                controller.finishDrag();
                            }
                        }
                        controller.endDrag();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        controller.handleMove(x, y);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancel ends the drag without a drop.
                        controller.endDrag();
                        break;
                    default:
                        break;
                }
                // While dragging, every event with a valid position is consumed, including actions
                // not listed above.
                return true;
            }
            LogUtils.warn("DragController", "onTouchEvent dragLayerPos.");
        }
        return super.onTouchEvent(event);
    }

    /**
     * removeDeleteMenu.
     */
    public final void removeDeleteMenu() {
        // Returns at once when no menu is shown, so drag is not re-enabled in that case.
        if (deleteMenu == null) {
            return;
        }
        LogUtils.info(TAG, "Remove delete menu");
        if (deleteMenu != null) {
            // Click listeners are removed first, so taps during the exit animation do nothing.
            deleteMenu.setOnClickListener(null);
            deleteMenu.setClickListenerForMenu(null);
        }

        // A show animation still running on the menu itself is cancelled before the exit animation
        // starts.
        AnimatorSet menuAnimator = deleteMenu.animatorSet;
        if (menuAnimator != null && menuAnimator.isRunning()) {
            deleteMenu.animatorSet.cancel();
        }

        // If an exit animation is already running, no new one starts; the running one still
        // removes the menu when it ends.
        if (!isAnimating()) {
            HwImageView imageView = deleteMenu.blurView;
            LinearLayout menuLayout = deleteMenu.menuView;
            CubicBezierInterpolator scaleInterpolator = new CubicBezierInterpolator(0.2F, 0.5F, 0.8F, 0.5F);
            CubicBezierInterpolator alphaInterpolator = new CubicBezierInterpolator(0.51F, 0.09F, 0.19F, 0.97F);
            // The menu fades from alpha 0.9 to 0 and shrinks to scale 0 over 250 ms, while the
            // blur image fades out faster, in 150 ms.
            ObjectAnimator menuAlpha = ObjectAnimator.ofFloat(menuLayout, "alpha", 0.9F, 0.0F);
            menuAlpha.setInterpolator(alphaInterpolator);
            menuAlpha.setDuration(250L);
            ObjectAnimator menuScale = ObjectAnimator.ofFloat(menuLayout, SpringAnimationHelper.SCALE_PROPERTY, 1.0F, 0.0F);
            menuScale.setInterpolator(scaleInterpolator);
            menuScale.setDuration(250L);
            ObjectAnimator imageAlpha = ObjectAnimator.ofFloat(imageView, "alpha", 1.0F, 0.0F);
            imageAlpha.setInterpolator(scaleInterpolator);
            imageAlpha.setDuration(150L);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(menuAlpha, menuScale, imageAlpha);
            set.start();
            // Stored right after start, so isAnimating reports true until the set ends.
            animatorSet = set;
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the animation ends, the root layout becomes important for accessibility
                    // again, the menu view is detached and the field is cleared.
                    final View rootLayout = findViewById(R.id.activity_root_layout);
                    if (rootLayout != null) {
                        ViewCompat.setImportantForAccessibility(rootLayout,
                                IMPORTANT_FOR_ACCESSIBILITY_YES);
                    }
                    removeView(deleteMenu);
                    deleteMenu = null;
                    // The drag view is removed here only when no drag is in progress. Otherwise
                    // it stays attached.
                    if (!EventReporter.dragInProgress && dragView != null) {
                        removeDragView();
                    }
                }
            });
        }
        // Drag is re-enabled right away rather than when the animation ends.
        setDragEnable(true);
    }

    public final boolean isAnimating() {
        // True only while the delete menu's exit animation is running.
        return animatorSet != null && animatorSet.isRunning();
    }

    /**
     * removeDragView.
     */
    public final void removeDragView() {
        // Does nothing when no drag view is attached, so this method can be called more than once.
        if (dragView != null) {
            LogUtils.info(TAG, "removeDragView " + dragView);
            removeView(dragView);
            dragView = null;
        }
    }

    /**
     * getDeleteMenu.
     */
    public View getDeleteMenu() {
        return deleteMenu;
    }

    /**
     * Update all list location and size.
     */
    public final void updateListRect() {
        final View mainView = findViewById(R.id.main);
        // Returns without touching listRect when the main view is not found, so the last computed
        // rectangle stays in use.
        if (mainView == null) {
            return;
        }
        mainView.getLocationInWindow(location);
        // Example: main at window position (0, 200) with size 1080 x 1800 gives listRect (0, 200,
        // 1080, 2000).
        listRect.left = location[0];
        listRect.right = listRect.left + mainView.getWidth();
        listRect.top = location[1];
        listRect.bottom = listRect.top + mainView.getHeight();
        LogUtils.debug(TAG, "list location is " + listRect);
    }

    /**
     * getListRect.
     */
    public Rect getListRect() {
        return listRect;
    }

    /**
     * setDragController.
     *
     * @param dc dragController
     */
    public void setDragController(@NonNull DragController dc) {
        dragController = dc;
    }

    /**
     * setDragEnable.
     *
     * @param dragEnabled dragEnabled
     */
    public void setDragEnable(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    /**
     * Long-press handler fed by gestureDetector; it looks for the app icon under the pressed point
     * and calls that icon's performLongClick.
     */
    public final class LongPressListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent event) {
            if (dragController == null || !dragEnabled) {
                return;
            }
            LauncherFragment fragment = launcher.launcherFragment;
            if (fragment.getCurrentListView() != null && fragment.getCurrentListView().getScrollState() != 0) {
                LogUtils.info(TAG, "onLongPress list is moving, don't react it.");
                return;
            }

            // Acts only when the first pointer is the tracked one and a down is still being
            // tracked in activeEvent.
            if (event.getPointerId(0) != activePointerId || activeEvent == null) {
                return;
            }
            // The tracked pointer's index supplies the coordinates passed to clampToLayer; a null
            // result skips the search.
            final int index = event.findPointerIndex(activePointerId);
            DragController controller = dragController;
            int[] position = controller.clampToLayer((int) event.getX(index), (int) event.getY(index));
            View longClickView;
            if (position == null) {
                LogUtils.warn("DragController", "findLongClickView position is invalid.");
                longClickView = null;
            } else {
                controller.launcher.dragLayer.updateListRect();
                LogUtils.debug("DragController", "findLongClickView " + position[0] + "; " + position[1]);
                ArrayList<DropTarget> targets = controller.dropTargets;
                longClickView = null;
                // Search the drag targets from the top-most one for an app icon under the touch point.
                targetLoop:
                for (int targetIndex = targets.size() - 1; targetIndex >= 0; targetIndex--) {
                    DropTarget target = targets.get(targetIndex);
                    // Each target writes its rectangle into the shared hitRect, and the
                    // AppListView branch adds its child and icon offsets to that rectangle.
                    Rect targetRect = controller.hitRect;
                    target.getDropTargetRect(targetRect);
                    if (target.isLocationInTarget(position[0], position[1])) {
                        // Only children whose left edge lies between the target rectangle's left
                        // and right are tested. The icon rectangle is the target origin plus the
                        // child offset plus the icon offset. Example: target (0, 300), child at
                        // (270, 0) and a 140 x 140 icon at (40, 20) give (310, 320)-(450, 460),
                        // which contains a press at (400, 400). Points on the edges do not count.
                        if (target instanceof AppListView) {
                            int x = position[0];
                            int y = position[1];
                            ViewGroup container = controller.launcher.launcherFragment.getCurrentListView();
                            int childCount = container.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                View child = container.getChildAt(i);
                                if (child != null && child.getLeft() >= targetRect.left
                                        && child.getLeft() <= targetRect.right) {
                                    longClickView = child.findViewById(R.id.app_image);
                                    if (longClickView != null) {
                                        int left = targetRect.left + child.getLeft() + longClickView.getLeft();
                                        int top = targetRect.top + child.getTop() + longClickView.getTop();
                                        int right = left + longClickView.getWidth();
                                        int bottom = top + longClickView.getHeight();
                                        LogUtils.debug("DragController",
                                                i + ": real position left " + left + "; right " + right + "; top "
                                                        + top + "; bottom " + bottom);
                                        if (x > left && x < right && y > top && y < bottom) {
                                            // A hit keeps the icon in longClickView and moves on
                                            // to the next lower target. A lower target that also
                                            // contains the point can still replace the icon or set
                                            // it back to null.
                                            continue targetLoop;
                                        }
                                    }
                                }
                            }
                            // No icon matched in this target, so the last icon read during the
                            // scan is discarded.
                            longClickView = null;
                        } else if (target instanceof HotSeatCellLayout) {
                            int x = position[0];
                            int y = position[1];
                            // Hot seat icons are tested against their own window location instead
                            // of offsets from the target rectangle. When the item container is
                            // missing, no child is read for that index.
                            CellLayout hotSeat = DataManager.getInstance().hotSeatLayout;
                            for (int i = 0; i < hotSeat.getInnerChildCount(); i++) {
                                ViewGroup childContainer = hotSeat.itemContainer;
                                View child;
                                if (childContainer != null) {
                                    child = childContainer.getChildAt(i);
                                } else {
                                    child = null;
                                }
                                if (child != null) {
                                    longClickView = child.findViewById(R.id.app_image);
                                    if (longClickView != null) {
                                        int[] loc = controller.windowLocation;
                                        longClickView.getLocationInWindow(loc);
                                        int right = loc[0] + longClickView.getWidth();
                                        int bottom = loc[1] + longClickView.getHeight();
                                        if (x > loc[0] && x < right && y > loc[1] && y < bottom) {
                                            continue targetLoop;
                                        }
                                    }
                                }
                            }
                            longClickView = null;
                        }
                    }
                }
            }
            // Targets of other types leave longClickView unchanged; when an icon was found, the
            // icon's own long-click handling takes over.
            if (null != longClickView) {
                longClickView.performLongClick();
            }
        }
    }
}
