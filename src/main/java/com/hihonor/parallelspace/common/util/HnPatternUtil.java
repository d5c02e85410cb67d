/*
 * Connects the uikit blur pattern to a page's toolbar, bottom button layout and scrolling content,
 * and sets the window's system bar flags. Each setBlurView binds the scrolling view through
 * bindBlurView. It then registers a callback that makes the toolbar (and, in one overload, the
 * button layout) transparent while blur is on, and puts back the backgrounds captured at
 * registration when blur turns off. avoidNavigationBar posts a bottom-margin change to the view,
 * and setViewFlags and setViewFlagsNotBlur configure the activity window for layouts that draw
 * behind the system bars.
 */
package com.hihonor.parallelspace.common.util;

import parallel.LogUtils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;

import androidx.core.widget.NestedScrollView;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.parallelspace.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBottomContainer;
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

/**
 * HnPatternUtil
 *
 */
public class HnPatternUtil {
    private static final String TAG = "HnPatternUtil";

    /**
     * Light mode keeps SYSTEM_UI_FLAG_LIGHT_STATUS_BAR so status bar icons draw dark; the night
     * set leaves it out and is otherwise the same.
     */
    private static final int PORTRAIT_LIGHT_SYSTEM_UI_VISIBILITY =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

    private static final int PORTRAIT_NIGHT_SYSTEM_UI_VISIBILITY =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    /**
     * Interface sets the blur effect
     *
     * @param toolbar setToobar
     * @param buttonLayout buttonsLayout
     * @param basePattern HnBlurBasePattern object
     * @param view setBlurView in list
     */
    public static void setBlurView(final HwToolbar toolbar, final HwColumnLinearLayout buttonLayout,
            HnBlurBasePattern basePattern, View view) {
        if (toolbar == null || basePattern == null) {
            LogUtils.error(TAG, "toolbar or basePattern can't be null!");
            return;
        }
        // A null or unsupported view is only logged inside bindBlurView; the callback is still
        // registered below.
        bindBlurView(view, basePattern);
        // Backgrounds are captured once, before the callback exists, so the disabled callbacks
        // restore the original drawables rather than the transparent ones set while blur was on.
        final Drawable toolbarBackground = toolbar.getBackground();
        final Drawable buttonBackground = buttonLayout.getBackground();
        basePattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                // Do hiding for the top when  top blur is enabled.
                toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
            }

            @Override
            public void topBlurDisabled() {
                // Do showing for the top when top blur is disabled.
                toolbar.setBackground(toolbarBackground);
            }

            @Override
            public void bottomBlurEnabled() {
                // Do hiding for the bottom when bottom blur is enabled.
                buttonLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
            }

            @Override
            public void bottomBlurDisabled() {
                // Do showing for the bottom when bottom blur is disabled.
                buttonLayout.setBackground(buttonBackground);
            }
        });
    }

    /**
     * Interface sets blur effect for single toolbar.。
     *
     * @param toolbar setToolbar
     * @param basePattern HnBlurBasePattern object
     * @param view setBluView
     */
    public static void setBlurView(final HwToolbar toolbar, HnBlurBasePattern basePattern, View view) {
        if (toolbar == null || basePattern == null) {
            LogUtils.error(TAG, "toolbar or basePattern can't be null!");
            return;
        }
        bindBlurView(view, basePattern);
        final Drawable toolbarBackground = toolbar.getBackground();
        basePattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                // Do hiding for the top when  top blur is enabled.
                toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
            }

            @Override
            public void topBlurDisabled() {
                // Do showing for the top when top blur is disabled.
                toolbar.setBackground(toolbarBackground);
            }

            // The bottom callbacks are empty because this overload has no bottom layout to change.
            @Override
            public void bottomBlurEnabled() {

            }

            @Override
            public void bottomBlurDisabled() {

            }
        });
    }

    /**
     * Avoid the navigation bar
     *
     * @param activity activity Context
     * @param view setView view
     */
    public static void avoidNavigationBar(final Activity activity, final View view) {
        // The change is posted to the view's queue instead of run inline, so it runs later on the
        // UI thread.
        view.post(new Runnable() {
            @Override
            public void run() {

                // The activity layout must contain hn_blur_bottom_container and the view's params
                // must be MarginLayoutParams, or the lookup result or the cast below fails at run
                // time.
                HnBlurBottomContainer container = activity
                        .findViewById(R.id.hn_blur_bottom_container);

                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) view.getLayoutParams();

                // The margin is the dimension truncated to int plus the container's bottom
                // padding: a 24.6px dimension and 48px padding give 24 + 48 = 72px.
                params.bottomMargin = (int) activity.getResources().getDimension(R.dimen.magic_dimens_element_vertical_large_2)
                        + container.getPaddingBottom();
                view.setLayoutParams(params);
            }
        });
    }

    private static void bindBlurView(View view, HnBlurBasePattern basePattern) {
        if (view == null || basePattern == null) {
            LogUtils.error(TAG, "bindBlurView is fail!");
            return;
        }
        // Checks run in order and the first match wins; any other view type is only logged, so the
        // blur pattern stays unbound to the content.
        if (view instanceof AbsListView) {
            // bind a listview
            HnPatternHelper.bindListView((AbsListView) view, basePattern);
        } else if (view instanceof HwRecyclerView) {
            // bind a recyclerview
            HnPatternHelper.bindRecyclerView(view, basePattern);
        } else if (view instanceof HwScrollView) {
            HnPatternHelper.bindScrollView((HwScrollView) view, basePattern);
        } else if (view instanceof NestedScrollView) {
            HnPatternHelper.bindNestedScrollView((NestedScrollView) view, basePattern);
        } else {
            LogUtils.error(TAG, "bindBlurView View does not match!");
        }
    }

    /**
     * ViewFlags no blur
     *
     * @param currentContext context of current page
     */
    public static void setViewFlagsNotBlur(Context currentContext) {
        // Only an Activity has a window to change; other contexts return with nothing done.
        if (!(currentContext instanceof Activity)) {
            return;
        }
        currentContext.getResources().getConfiguration();
        Window window = ((Activity) currentContext).getWindow();
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Adds LAYOUT_STABLE to the current flags and keeps the rest, whereas setViewFlags
        // replaces the whole flag set.
        int visibility = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decor.setSystemUiVisibility(visibility);
        // Gesture navigation gets a transparent bar; three-key navigation gets the card background
        // color from the page theme, as decided by the user 0 setting read in NaviBarStatusUtil.
        boolean isGestureNavBar = NaviBarStatusUtil.isGestureNavi(currentContext);
        if (isGestureNavBar) {
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else {
            window.setNavigationBarColor(
                    currentContext.getResources().getColor(R.color.magic_color_bg_cardview, currentContext.getTheme()));
        }
        // Turns off the contrast scrim the system can draw behind a transparent navigation bar, so
        // the chosen color shows as set.
        window.setNavigationBarContrastEnforced(false);
    }

    /**
     * ViewFlags blur
     *
     * @param currentContext context of current page
     */
    public static void setViewFlags(Context currentContext) {
        if (!(currentContext instanceof Activity)) {
            return;
        }
        Configuration configuration = currentContext.getResources().getConfiguration();
        Window window = ((Activity) currentContext).getWindow();
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        // Night mode is read from the configuration's uiMode bits, so the flags follow the current
        // theme each time this is called.
        if ((configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES) {
            decor.setSystemUiVisibility(PORTRAIT_NIGHT_SYSTEM_UI_VISIBILITY);
        } else {
            decor.setSystemUiVisibility(PORTRAIT_LIGHT_SYSTEM_UI_VISIBILITY);
        }
        // Clears fullscreen so the status bar shows, then lets the window draw both bar
        // backgrounds, set to transparent so content under them shows through.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setNavigationBarContrastEnforced(false);
    }
}
