/*
 * Helpers that tie a scrollable view to an HnBlurBasePattern and swap toolbar or bottom bar
 * backgrounds as blur turns on and off, plus window setup that lets an Activity draw behind
 * transparent system bars. bindBlurView picks the HnPatternHelper binding by the view's runtime
 * type. The toolbar methods call it first and then install a blur callback on the pattern.
 * setViewFlags and setViewFlagsNotBlur only act on an Activity with a window, and they differ in
 * which layout flags they add and how the navigation bar is coloured.
 */
package parallel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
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
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

public final class HnPatternUtil {

    private static final String TAG = "HnPatternUtil";

    /**
     * Bind a scrollable view to the blur pattern.
     *
     * @param basicView View
     * @param basePattern HnBlurBasePattern
     */
    public static void bindBlurView(View basicView, HnBlurBasePattern basePattern) {
        // Null inputs are only logged: nothing is bound and no exception reaches the caller.
        if (basicView == null || basePattern == null) {
            LogUtils.error(TAG, "bindBlurView is fail!");
            return;
        }

        // The checks run in this order and only the first matching type is bound; any other view
        // is logged and left unbound.
        if (basicView instanceof AbsListView) {
            HnPatternHelper.bindListView((AbsListView) basicView, basePattern);
        } else if (basicView instanceof HwRecyclerView) {
            HnPatternHelper.bindRecyclerView(basicView, basePattern);
        } else if (basicView instanceof HwScrollView) {
            HnPatternHelper.bindScrollView((HwScrollView) basicView, basePattern);
        } else if (basicView instanceof NestedScrollView) {
            HnPatternHelper.bindNestedScrollView((NestedScrollView) basicView, basePattern);
        } else {
            LogUtils.error(TAG, "bindBlurView View does not match!");
        }
    }

    /**
     * Bind ScrollView pattern to the toolbar.
     *
     * @param toolbar the toolbar to be bind.
     * @param basePattern the HnBlurBasePattern to bind.
     * @param scrollView view to control blur view display.
     */
    public static void bindToolbarBlur(HwToolbar toolbar, HnBlurBasePattern basePattern,
        HwScrollView scrollView) {
        if (toolbar == null || basePattern == null) {
            LogUtils.error(TAG, "toolbar or basePattern can't be null!");
            return;
        }

        // A null scrollView is only logged inside bindBlurView; the callback below is still
        // installed.
        bindBlurView(scrollView, basePattern);
        // The background is read before any blur change, so the callback can put it back when blur
        // turns off.
        Drawable toolbarBackground = toolbar.getBackground();
        basePattern.setBlurCallBack(new ToolbarBlurCallback(toolbar, toolbarBackground));
    }

    /**
     * Bind ScrollView pattern to both the toolbar and bottom view.
     *
     * @param toolbar the toolbar to be bind.
     * @param bottomView the bottomView to be bind.
     * @param basePattern the HnBlurBasePattern to bind.
     * @param scrollView view to control blur view display.
     */
    public static void bindToolbarAndColumnBlur(HwToolbar toolbar, HwColumnLinearLayout bottomView,
        HnBlurBasePattern basePattern, View scrollView) {
        if (toolbar == null || basePattern == null) {
            LogUtils.error(TAG, "toolbar or basePattern can't be null!");
            return;
        }

        bindBlurView(scrollView, basePattern);
        Drawable toolbarBackground = toolbar.getBackground();
        // Both backgrounds are captured once, at bind time; whatever either view shows when blur
        // is disabled is replaced by these captured drawables.
        Drawable bottomBackground = bottomView.getBackground();
        HnBlurCallBack blurCallback = new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                // While top blur is on the toolbar gets a transparent drawable, and it gets its
                // captured background back when blur goes off.
                Drawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
                toolbar.setBackground(transparentDrawable);
            }

            @Override
            public void topBlurDisabled() {
                toolbar.setBackground(toolbarBackground);
            }

            @Override
            public void bottomBlurEnabled() {
                Drawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
                bottomView.setBackground(transparentDrawable);
            }

            @Override
            public void bottomBlurDisabled() {
                bottomView.setBackground(bottomBackground);
            }
        };
        basePattern.setBlurCallBack(blurCallback);
    }

    public static void setViewFlags(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Configuration configuration = context.getResources().getConfiguration();
        final Window window = ((Activity) context).getWindow();
        if (window == null) {
            return;
        }
        final View decorView = window.getDecorView();
        // Night mode is read from the uiMode bits; only in day mode is the light status bar flag
        // added, which asks for dark status bar icons.
        if ((configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK)
            == Configuration.UI_MODE_NIGHT_YES) {
            // The layout flags let the decor view lay content out behind the status and navigation
            // bars.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the transparent bar colours set below to
        // take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        // Turning off contrast enforcement keeps the system from adding its own scrim behind the
        // navigation bar.
        window.setNavigationBarContrastEnforced(false);
    }

    public static void setViewFlagsNotBlur(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Configuration configuration = context.getResources().getConfiguration();
        Window window = ((Activity) context).getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        Resources resources = context.getResources();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The existing visibility flags are kept and only LAYOUT_STABLE is added; unlike
        // setViewFlags, no fullscreen layout flags are set.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | decorView.getSystemUiVisibility());
        // The interaction mode is a platform integer resource looked up by name; getIdentifier
        // returns 0 when it is absent, which is treated as mode 0.
        int resourceId = resources.getIdentifier("config_hnNavBarInteractionMode",
            "integer", "android");
        int naviStyle = (resourceId == 0) ? 0 : resources.getInteger(resourceId);
        // Modes 1 and 2 get a transparent navigation bar; any other value, including the absent
        // case, gets the card background colour from the current theme.
        if (naviStyle == 1 || naviStyle == 2) {
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else {
            window.setNavigationBarColor(resources.getColor(R.color.magic_color_bg_cardview,
                    context.getTheme()));
        }
        window.setNavigationBarContrastEnforced(false);
    }
}
