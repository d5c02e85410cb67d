package com.hihonor.parallelspace.common.util;

import parallel.LogUtils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.IHwActivitySplitterImplEx;
import com.hihonor.android.fsm.FoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.parallelspace.common.Constants;

import parallel.WallpaperCache;

/**
 * screen util
 *
 */
public class ScreenUtil {
    private static final String TAG = "ScreenUtil";

    /**
     * This sentinel means "not yet queried". It is distinct from -1, which the screen type query
     * uses for a non-folding screen.
     */
    private static final int DEFAULT_SCREEN_TYPE = -2;

    private static final int SCREEN_SIZE_12_INCH = 12;

    private static final String SYSTEM_ANDROID_NAME = "android";
    private static final String SYSTEM_DIMEN_NAME = "dimen";

    /**
     * This is a process-wide cache, filled on first use by getScreenType.
     */
    private static int sScreenType = DEFAULT_SCREEN_TYPE;

    /**
     * calc status bar height
     *
     * <p>Reads the status bar height from the system dimension resources.</p>
     *
     * @param context Context
     * @return int The status bar height on the current device
     */
    public static int calcStatusBarHeight(@NonNull Context context) {
        return getSystemDimens(context, SYSTEM_DIMEN_NAME, "status_bar_height");
    }

    /**
     * get default dpi
     *
     */
    public static int getDefaultDensityDpi(int defaultDpi) {
        try {
            // This falls back to defaultDpi both when the property is unset and when reading it
            // throws.
            return SystemPropertiesEx.getInt("ro.sf.lcd_density",
                defaultDpi);
        } catch (Exception e) {
            LogUtils.error(TAG, "invoke getDefaultDensityDpi method error:" + e.getMessage());
        }
        return defaultDpi;
    }

    /**
     * get screen real size
     *
     * @param context Context
     * @return {@code Point} The real size of the screen or null if get WindowManager failed.
     */
    public static Point getScreenRealSize(@NonNull Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return null;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics cover the full display, including areas taken by system bars.
        wm.getDefaultDisplay().getRealMetrics(metrics);

        Point point = new Point();
        point.x = metrics.widthPixels;
        point.y = metrics.heightPixels;
        return point;
    }

    /**
     * get screen type
     *
     * <p>Queries the fold screen type once and caches it.</p>
     *
     * @return the type of the folding screen
     */
    private static int getScreenType() {
        // The query runs once per process. If it ever returned -2 itself, it would repeat on every
        // call. This is not synchronized, so concurrent first calls may each run the query.
        if (sScreenType == DEFAULT_SCREEN_TYPE) {
            sScreenType = FoldScreenManagerEx.getFoldScreenType();
        }
        return sScreenType;
    }

    /**
     * get screen width by display metrics
     *
     * <p>Return the screen width.</p>
     *
     * @param context Context
     * @return the screen width
     */
    public static int getScreenWidthByDisplayMetrics(Context context) {
        if (context == null) {
            return 0;
        }

        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            return 0;
        }
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics reports the app-visible area, which can be smaller than the result of
        // getScreenRealSize.
        display.getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * get system dimens Return the dimension corresponding to the resource.
     *
     * @param context {@code Context} used to get the resource dimension.
     * @param type    dimension type
     * @param name    dimension name
     * @return pixels  The dimension of this resource id or 0 if the id is invalid.
     */
    public static int getSystemDimens(@NonNull Context context, String type, String name) {
        int pixels = 0;
        if (context == null || type == null || name == null) {
            return pixels;
        }
        // getIdentifier returns 0 when no such resource exists, so an unknown name yields 0
        // pixels.
        int resourceID = context.getResources().getIdentifier(name, type, SYSTEM_ANDROID_NAME);
        if (resourceID > 0) {
            pixels = context.getResources().getDimensionPixelSize(resourceID);
        }
        return pixels;
    }

    /**
     * Check whether the screen device is a folding device.
     *
     * @return true if Folding devices, false otherwise.
     */
    public static boolean isFoldableDevice() {
        // -1: not a folding screen
        return getScreenType() != -1;
    }

    /**
     * device attribute
     *
     * <p>Checks to see if the screen is unfold as a full-screen display area.</p>
     *
     * @return true is unfolded and expanded, or false if other page screens.
     */
    public static boolean isFolderExpanded() {
        // Only states 1 or 3 on a horizontal fold device count as expanded. Any other screen type
        // is never expanded.
        int foldableState = FoldScreenManagerEx.getFoldDeviceState(1);
        return isHorizontalFoldDevice() && (foldableState == 1
            || foldableState == 3);
    }

    /**
     * device state
     *
     * <p>Checks if it is a folded screen.</p>
     *
     * @return true if folded status, false otherwise.
     */
    public static boolean isFolderFolded() {
        // A vertical inward fold device always counts as folded. A horizontal one counts only in
        // state 2. State 0 counts on any device that is not a tablet.
        int foldableState = FoldScreenManagerEx.getFoldDeviceState(1);
        return isVerticalInwardFoldDevice()
            || (isHorizontalFoldDevice() && foldableState == 2)
            || (foldableState == 0 && !Constants.IS_TABLET);
    }

    /**
     * Checks whether the unfolded screen shows the given activity in full screen.
     *
     * @param activity {@code Activity}
     * @return {@code boolean} true or false
     */
    public static boolean isFolderFullScreen(@NonNull Activity activity) {
        // Vertical inward fold devices are excluded, and the activity must also be in full-screen
        // window mode, as checked by isFullScreen.
        int foldableState = FoldScreenManagerEx.getFoldDeviceState(1);
        return !isVerticalInwardFoldDevice()
            && (foldableState == 1
            || foldableState == 3)
            && isFullScreen(activity);
    }

    /**
     * checks whether is the given {@code Activity} in the FreeformWindowMode .
     *
     * @param context {@code Activity}
     * @return true is in the FreeformWindowMode, or false otherwise
     */
    public static boolean isFreeFormWindowMode(@NonNull Activity context) {
        return ActivityManagerEx.getActivityWindowMode(context) == 102;
    }

    /**
     * is fullscreen window mode checks whether is the given {@code Activity} in the fullscreen .
     *
     * @param activity {@code Activity}
     * @return true is in the fullscreen, or false otherwise
     */
    public static boolean isFullScreen(@NonNull Activity activity) {
        return ActivityManagerEx.getActivityWindowMode(activity)
            == 1;
    }

    /**
     * is horizontal fold device
     *
     * <p>Is Horizontally-folded.</p>
     *
     * @return true if the screen type is 0 or 1, false otherwise.
     */
    public static boolean isHorizontalFoldDevice() {
        int screenType = getScreenType();
        return screenType == 0
            || screenType == 1;
    }

    /**
     * is in multi window mode
     *
     * <p>Is in multi window mode.</p>
     *
     * @param context {@code Activity}
     * @return true, if the screen is multi window mode
     */
    public static boolean isInMultiWindowMode(@NonNull Activity context) {
        return ActivityManagerEx.getActivityWindowMode(context) == 102;
    }

    /**
     * Return whether the app is in landscape mode
     *
     * @param context Context
     * @return true if landscape mode or false if portrait mode.
     */
    public static boolean isLandscape(@NonNull Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return false;
        }
        // Rotation is relative to the display's natural orientation. So on a display that is
        // naturally landscape, rotation 0 is reported as not landscape here.
        int rotation = wm.getDefaultDisplay().getRotation();
        return rotation == Surface.ROTATION_90
            || rotation == Surface.ROTATION_270;
    }

    /**
     * Returns whether the layout direction is right to left.
     *
     * @param context the Context for local language
     * @return true if lang by Right to left, or false otherwise
     */
    public static boolean isLayoutRtl(Context context) {
        if (context == null) {
            return false;
        }
        // The mask isolates the layout-direction bits from the other screenLayout flags.
        int layout = context.getResources().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK;
        return layout == Configuration.SCREENLAYOUT_LAYOUTDIR_RTL;
    }

    /**
     * Returns whether the device is in split mode.
     *
     * @param context the Context
     * @return true if the device is in split mode, or false otherwise
     */
    public static boolean isSettingSplitMode(Context context) {
        if (context == null) {
            return false;
        }
        // Split mode is only checked for an Activity, and any other context returns false.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            IHwActivitySplitterImplEx activitySplitter =
                new IHwActivitySplitterImplEx(activity, false);
            return activitySplitter.isSplitMode();
        }
        return false;
    }

    /**
     * Return whether the app displays on a small screen. (tablet)
     *
     * @param context Context
     * @return true if small screen or false if large screen.
     */
    public static boolean isSmallTablet(Context context) {
        if (context == null) {
            return false;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return false;
        }
        Point point = new Point();
        // The real size is used, which includes system bar areas.
        wm.getDefaultDisplay().getRealSize(point);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Integer pixels divided by float dpi gives inches per side. For example, 2560 x 1600 at
        // 240 dpi on both axes gives 10.67 and 6.67 inches, a diagonal of about 12.58, so the
        // screen is not small.
        double x = Math.pow(point.x / dm.xdpi, 2);
        double y = Math.pow(point.y / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y); // get size of screen
        // The test is strictly below 12 inches, so a diagonal of exactly 12 counts as large.
        return screenInches < SCREEN_SIZE_12_INCH;
    }

    /**
     * is split window mode
     *
     * <p>Is split window mode.</p>
     *
     * @param context {@code Activity}
     * @return true, if the window mode is 100 or 101
     */
    public static boolean isSplitWindowMode(@NonNull Activity context) {
        int nCurWindowMode = ActivityManagerEx.getActivityWindowMode(context);
        return (nCurWindowMode == 100
            || nCurWindowMode == 101);
    }

    /**
     * is straight board device
     *
     * <p>Is straight board device.</p>
     *
     * @return true, if the screen is not a folding screen or is a vertical inward folding screen
     */
    public static boolean isStraightBoardDevice() {
        int screenType = getScreenType();
        // Vertical inward fold devices (type 2) count as straight board here, as do non-folding
        // ones (-1).
        return screenType == -1
            || screenType == 2;
    }

    /**
     * is vertical inward fold device
     *
     * <p>Is vertical in-folding.</p>
     *
     * @return true if the screen is a foldable screen and a vertical inward screen, otherwise
     *     returns false as the screen isn't a foldable screen or a horizontal folding screen.
     */
    public static boolean isVerticalInwardFoldDevice() {
        return getScreenType() == 2;
    }

    /**
     * update wallpaper
     *
     * @param activity {@code Activity}
     * @param root     {@code View}
     */
    public static void updateWallpaper(@NonNull Activity activity, @NonNull View root) {
        Drawable wallpaper = WallpaperCache.getInstance().getCurrentWallpaper(activity);
        // When there is no current wallpaper, the root's existing background is left unchanged.
        if (wallpaper != null) {
            root.setBackground(wallpaper);
        }
    }
}
