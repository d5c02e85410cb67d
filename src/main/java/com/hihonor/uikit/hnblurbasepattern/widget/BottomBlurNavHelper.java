/*
 * Decides whether a bottom container should use the transparent-navigation look, and pushes
 * bottom-blur updates to an HnBlurBasePattern. isTransparentNavEnabled reads two secure settings,
 * with the system nav-bar interaction-mode integer as the fallback. checkEmptyContainer scans the
 * container's children and records whether it is effectively empty under gesture navigation.
 * consumeViewStateChange then reports and resets whether that result flipped.
 * isSatisfyTransparentNav combines the recorded emptiness with the caller's useTransparentNav
 * flag.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;
import android.provider.Settings;
import android.view.View;

import com.hihonor.uikit.hnlogger.widget.HnLogger;

class BottomBlurNavHelper {
    private static final int INVALID_NAV_MODE = -1;
    private static final String NAV_BAR_MODE_RESOURCE = "config_hnNavBarInteractionMode";
    private static final int GESTURE_NAV_MODE = 2;
    private static final String TAG = "YoYoBysideHelper";

    /**
     * Used for every settings and resource lookup in isTransparentNavEnabled, so a null context
     * makes that check return false.
     */
    private Context context;
    private boolean useTransparentNav;
    private boolean bottomBlurEnabled = true;
    /**
     * True only when the last checkEmptyContainer found no content and transparent navigation was
     * enabled at that moment.
     */
    private boolean isEmptyView = false;
    /**
     * Set by updateGesNavAndViewState when the stored emptiness flips, and read and overwritten by
     * consumeViewStateChange.
     */
    private boolean viewStateChanged = false;


    /**
     * bottom blur nav helper
     *
     * @param context the context
     * @param useTransparentNav whether a transparent navigation bar is used
     */
    public BottomBlurNavHelper(Context context, boolean useTransparentNav) {
        this.context = context;
        this.useTransparentNav = useTransparentNav;
    }

    /**
     * isGestureNavigationEnabled
     *
     * @param context the context
     * @return boolean
     */
    private static boolean isGestureNavigationEnabled(Context context) {
        if (context == null) {
            return false;
        }
        return Settings.Secure.getInt(context.getContentResolver(),
            "secure_gesture_navigation", 0) == 1;
    }

    /**
     * isDisplayIndicatorEnabled
     *
     * @param context the context
     * @return boolean
     */
    private static boolean isDisplayIndicatorEnabled(Context context) {
        if (context == null) {
            return false;
        }
        return Settings.Secure.getInt(context.getContentResolver(),
            "display_indicator", 0) == 1;
    }

    /**
     * Returns the previous change flag and stores the argument in its place. For example, after a
     * flip, a call with false returns true and then clears the flag, so the next call returns
     * false.
     */
    public boolean consumeViewStateChange(boolean viewStateChanged) {
        if (this.viewStateChanged) {
            this.viewStateChanged = viewStateChanged;
            HnLogger.info(TAG, "mViewStateHasChanged is " + viewStateChanged + ", return true");
            return true;
        }
        this.viewStateChanged = viewStateChanged;
        return false;
    }

    public void setBottomBlurEnabled(boolean bottomBlurEnabled) {
        this.bottomBlurEnabled = bottomBlurEnabled;
    }

    /**
     * A null pattern is skipped silently, and the current bottomBlurEnabled value is always what
     * gets pushed.
     */
    private void updateBottomBlurView(HnBlurBasePattern hnBlurBasePattern, boolean forceUpdate) {
        HnPatternHelper.printDebugLog(TAG, "updateBottomBlurView mIsBottomBlurEnabled is "
            + bottomBlurEnabled + ", forceUpdate " + forceUpdate);
        if (hnBlurBasePattern != null) {
            hnBlurBasePattern.updateBottomBlur(bottomBlurEnabled, forceUpdate);
        }
    }

    /**
     * setUseTransparentNav
     *
     * @param hnBlurBasePattern the pattern whose bottom blur is updated
     * @param useTransparentNav whether a transparent navigation bar is used
     */
    public void setUseTransparentNav(HnBlurBasePattern hnBlurBasePattern, boolean useTransparentNav) {
        HnLogger.info(TAG, "useTransparentNav: " + useTransparentNav);
        this.useTransparentNav = useTransparentNav;
        // Only stores the flag unless transparent navigation is enabled. It does not recompute
        // isEmptyView, so that part of isSatisfyTransparentNav changes only on the next
        // checkEmptyContainer.
        if (isTransparentNavEnabled(context)) {
            updateBottomBlurView(hnBlurBasePattern, true);
        }
    }

    /**
     * isSatisfyTransparentNav
     *
     * @return boolean
     */
    public boolean isSatisfyTransparentNav() {
        HnLogger.debug(TAG, "isSatisfyTransparentNav: mUseTransparentNav "
            + useTransparentNav + ", mIsEmptyView " + isEmptyView);
        return useTransparentNav && isEmptyView;
    }

    /**
     * isTransparentNavEnabled
     *
     * @param context the context
     * @return boolean
     */
    public static boolean isTransparentNavEnabled(Context context) {
        // If both secure settings equal 1 the result is true. Otherwise a nav-bar mode of 2
        // decides. A null context yields false, false and -1, so the result is false.
        return ((isGestureNavigationEnabled(context) && isDisplayIndicatorEnabled(context)) ? true :
            getNavBarInteractionMode(context) == GESTURE_NAV_MODE);
    }

    public void checkEmptyContainer(HnBlurBottomContainer hnBlurBottomContainer) {
        if (hnBlurBottomContainer == null) {
            return;
        }
        // Zero children, or only null children, leave isEmptyView true.
        int childCount = hnBlurBottomContainer.getChildCount();
        boolean isEmptyView = true;
        if (childCount != 0) {
            for (int index = 0; index < childCount; index++) {
                final View childView = hnBlurBottomContainer.getChildAt(index);
                if (childView == null) {
                    continue;
                }
                final int visibility = childView.getVisibility();
                final int measureHeight = childView.getMeasuredHeight();
                // A child counts as content only if it is not GONE and has a nonzero measured
                // height. An INVISIBLE child with height still counts, and before measurement
                // every height is 0, so the container reads as empty.
                if (visibility != View.GONE && measureHeight != 0) {
                    HnLogger.info(TAG, "calculateChildState, visibility "
                        + visibility + ", measureHeight " + measureHeight);
                    isEmptyView = false;
                    break;
                }
            }
        }
        updateGesNavAndViewState(isEmptyView, childCount);
    }

    private void updateGesNavAndViewState(boolean isEmptyContainer, int childCount) {
        boolean isGesEnable = isTransparentNavEnabled(context);
        // Compares against the stored value before overwriting it, so the change flag reflects a
        // real flip of the combined empty-and-gesture state.
        viewStateChanged = isEmptyView != (isEmptyContainer && isGesEnable);
        isEmptyView = isEmptyContainer && isGesEnable;
        HnLogger.debug(TAG, "updateGesNavAndViewState: isEmptyView is " + isEmptyContainer
            + ", isGesEnable " + isGesEnable + ", childCount " + childCount
            + ", changed " + viewStateChanged);
    }

    /**
     * getNavBarInteractionMode
     *
     * @param context the context
     * @return int
     */
    public static int getNavBarInteractionMode(Context context) {
        if (context == null) {
            return INVALID_NAV_MODE;
        }
        // Looks the integer up by name in the platform "android" package. An identifier of 0 means
        // the resource is absent, so -1 is returned instead of calling getInteger.
        final int resourceId = context.getResources().getIdentifier(
            NAV_BAR_MODE_RESOURCE, "integer", "android");
        if (resourceId == 0) {
            return INVALID_NAV_MODE;
        }
        return context.getResources().getInteger(resourceId);
    }
}
