/*
 * Copies the main user's navigation bar settings into the parallel space user. refreshNavBarStatus
 * reads the gesture and three-key settings of user 0 and compares them, and the indicator setting,
 * with the values last saved in the ParallelSpaceLauncher preferences. On a difference it switches
 * a navigation overlay for the parallel space user by reflection, saving the new values only when
 * that call returns. It then, on every refresh, copies the indicator setting across on its own and
 * notifies a settings provider.
 */
package com.hihonor.parallelspace.common.util;

import parallel.LogUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;

import java.lang.reflect.Method;

/**
 * 导航栏状态工具类
 *
 */
public class NaviBarStatusUtil {
    /**
     * DEFAULT_VALUE 默认值-1
     */
    private static final int DEFAULT_VALUE = -1;

    /**
     * PROP_SINGLE_VIRTUAL_NAVBAR
     */
    private static final int PROP_SINGLE_VIRTUAL_NAVBAR =
            SystemPropertiesEx.getInt("ro.config.single_virtual_navbar", 0);

    /**
     * SHOW_DISPLAY_INDICATOR 是否显示下拉Indicator
     */
    private static final int SHOW_DISPLAY_INDICATOR = 1;

    private static final String TAG = "NaviBarUtil";

    /**
     * 手势导航设置项
     */
    public static final String KEY_SECURE_GESTURE_NAVIGATION = "secure_gesture_navigation";

    /**
     * 是否显示下拉Indicator
     */
    public static final String KEY_DISPLAY_INDICATION = "display_indicator";

    /**
     * ai虚拟三键
     */
    public static final String KEY_AI_NAVIGATION_BAR = "ai_navigationbar";

    private static final String KEY_USER_LIST = "user_list";

    /**
     * This is the provider that update_indicator_display is called on after the parallel space
     * user's indicator setting is rewritten.
     */
    private static final Uri UPDATE_DISPLAY_INDICATOR_URI =
            Uri.parse("content://com.hihonor.android.settings.hnnavigation");

    private static final String METHOD_UPDATE_INDICATOR_DISPLAY = "update_indicator_display";

    /**
     * This overlay package is switched when the indicator is shown; NAV_BAR_MODE_HIDE below is
     * used when it is not.
     */
    private static final String NAV_BAR_MODE_GESTURAL_OVERLAY =
            "com.android.internal.systemui.navbar.gestural";

    private static final String NAV_BAR_MODE_HIDE = "com.android.internal.systemui.navbar.hide";

    private static final String OVERLAY_MANAGER_METHOD = "setEnabled";

    private static final String OVERLAY_MANAGER_EX =
            "com.hihonor.android.content.om.OverlayManagerEx";

    private static final String OVERLAY_MANAGER_INSTANCE_METHOD = "getInstance";

    private static final int NAVI_MODE_GESTURE = 1;

    private static final int ARRAY_SIZE = 1;

    /**
     * Only two cases choose a package: gesture mode (value 1) enables the overlay, and value 0
     * with aiNavibarValue 0 disables it. Any other pair, such as value 0 with aiNavibarValue 1,
     * leaves pkgName empty, so no overlay changes and preferences are not saved, and
     * needUpdateNavi keeps returning true on later refreshes.
     */
    private static void handleNaviOverlayForParallelSpace(Context context, int value, int aiNavibarValue,
            int parallelSpaceUserId) {
        // Its initial true is never read; it is only used after being set from setOverlayEnabled.
        boolean needOverlay = true;
        boolean enable = false;
        String pkgName = "";
        boolean displayIndicator = isIndicatorEnabled(context);
        if (value == NAVI_MODE_GESTURE) {
            LogUtils.info(TAG, "handleNaviOverlay gestureNavi start ");
            enable = true;
            pkgName = displayIndicator ? NAV_BAR_MODE_GESTURAL_OVERLAY : NAV_BAR_MODE_HIDE;
        }
        if (value == 0 && aiNavibarValue == 0) {
            LogUtils.info(TAG, "handleNaviOverlay threeNavi start ");
            enable = false;
            pkgName = displayIndicator ? NAV_BAR_MODE_GESTURAL_OVERLAY : NAV_BAR_MODE_HIDE;
        }
        if (!TextUtils.isEmpty(pkgName)) {
            needOverlay = setOverlayEnabled(pkgName, enable, parallelSpaceUserId);
            // Saving only on success means a failed overlay call is retried on the next refresh,
            // since the stored values still differ.
            if (needOverlay) {
                updateNaviSharedPreference(context, value, aiNavibarValue);
            }
            LogUtils.info(TAG, "handleNaviOverlay end : " + needOverlay);
        }
    }

    /**
     * 判断是否为手势导航
     *
     * @param context 上文
     * @return 安全手势
     */
    public static boolean isGestureNavi(@NonNull Context context) {
        // Reads user 0's setting with default 0, so a missing value counts as not gesture
        // navigation.
        return SettingsEx.Secure.getIntForUser(context.getContentResolver(),
                KEY_SECURE_GESTURE_NAVIGATION
                , 0, 0) == NAVI_MODE_GESTURE;
    }

    /**
     * 是否显示下拉Indicator
     *
     * @param context 上文
     * @return 是否显示下拉Indicator
     */
    private static boolean isIndicatorEnabled(Context context) {
        return SettingsEx.Secure.getIntForUser(context.getContentResolver(),
                KEY_DISPLAY_INDICATION,
                0, 0) == SHOW_DISPLAY_INDICATOR;
    }

    /**
     * 判断是否需要更新导航
     *
     * @param context 上文
     * @param naviMode 导航栏模式
     * @param naviBarValue ai虚拟三键
     * @return 是否需要更新导航
     */
    private static boolean needUpdateNavi(Context context, int naviMode, int naviBarValue) {
        // Missing keys default to -1 and false, so on the first run a setting value of 0 or 1 is
        // seen as changed and triggers an update.
        SharedPreferences prefs = context.getSharedPreferences("ParallelSpaceLauncher", Context.MODE_PRIVATE);
        int prefsNaviValue = prefs.getInt(
                KEY_SECURE_GESTURE_NAVIGATION, DEFAULT_VALUE);
        int prefsAiNavibarValue = prefs.getInt(KEY_AI_NAVIGATION_BAR, DEFAULT_VALUE);
        boolean prefsDisplayIndicator = prefs.getBoolean(KEY_DISPLAY_INDICATION, false);
        return prefsNaviValue != naviMode || prefsAiNavibarValue != naviBarValue || prefsDisplayIndicator
                != isIndicatorEnabled(context);
    }

    /**
     * 刷新导航栏
     *
     * @param context 上文
     */
    public static void refreshNavBarStatus(Context context) {
        if (context == null) {
            return;
        }
        int parallelSpaceUserId = ProfileUtil.getParallelSpaceUserId(context);
        // An id of -10000 from ProfileUtil ends the refresh with nothing read or written.
        if (parallelSpaceUserId == -10000) {
            return;
        }
        int naviSet = SettingsEx.Secure.getIntForUser(context.getContentResolver(),
                KEY_SECURE_GESTURE_NAVIGATION
                , 0, 0);
        // The three-key value falls back to ro.config.single_virtual_navbar, read once when the
        // class loads.
        int aiNavibarValue = SettingsEx.System.getIntForUser(context.getContentResolver(),
                KEY_AI_NAVIGATION_BAR, PROP_SINGLE_VIRTUAL_NAVBAR, 0);

        boolean needUpdateNavi = needUpdateNavi(context, naviSet, aiNavibarValue);
        if (needUpdateNavi) {
            handleNaviOverlayForParallelSpace(context, naviSet, aiNavibarValue, parallelSpaceUserId);
        }
        // Runs on every refresh, even when navigation mode is unchanged, since it compares the two
        // users' indicator settings directly.
        updateIndicatorDisplay(context, parallelSpaceUserId);
    }

    private static boolean setOverlayEnabled(String pkgName, boolean enable, int parallelSpaceUserId) {
        try {
            Class<? extends Object>
                    overlayClass = Class.forName(OVERLAY_MANAGER_EX);
            Object instance =
                    HwReflectUtil.invokeMethod(overlayClass.getMethod(OVERLAY_MANAGER_INSTANCE_METHOD));

            Method setEnabledMethod = overlayClass.getMethod(OVERLAY_MANAGER_METHOD,
                    String.class, boolean.class, int.class);
            // Argument order must match setEnabled(String, boolean, int); enable and the user id
            // are boxed.
            Object[] args = new Object[3];
            args[0] = pkgName;
            args[1] = enable;
            args[2] = parallelSpaceUserId;
            HwReflectUtil.invokeMethod(instance, setEnabledMethod, args);
            // True means only that the reflective call returned; the four caught exceptions give
            // false, and other exceptions are not caught here.
            return true;
        } catch (ClassNotFoundException e) {
            LogUtils.error(TAG, "callOverlaySetEnabled ClassNotFoundException exception happened");
        } catch (NoSuchMethodException e) {
            LogUtils.error(TAG, "callOverlaySetEnabled  NoSuchMethodException exception happened");
        } catch (IllegalStateException e) {
            LogUtils.info(TAG, "callOverlaySetEnabled IllegalStateException : " + e.getMessage());
        } catch (SecurityException e) {
            LogUtils.error(TAG, "callOverlaySetEnabled  SecurityException exception happened");
        }
        return false;
    }

    private static void updateIndicatorDisplay(Context context, int parallelSpaceUserId) {
        int displayValue = SettingsEx.Secure.getIntForUser(context.getContentResolver(),
                KEY_DISPLAY_INDICATION,
                0, 0);
        int prefsDisplayValue = SettingsEx.Secure.getIntForUser(context.getContentResolver(),
                KEY_DISPLAY_INDICATION,
                0, parallelSpaceUserId);
        // Example: user 0 has 1 and the parallel user has 0, so 1 is written for the parallel user
        // and the provider gets display_indicator true, with user_list holding that user's id.
        if (displayValue != prefsDisplayValue) {
            LogUtils.info(TAG, "updateIndicatorDisplay");
            SettingsEx.Secure.putIntForUser(context.getContentResolver(),
                    KEY_DISPLAY_INDICATION, displayValue, parallelSpaceUserId);
            Bundle extra = new Bundle();
            extra.putBoolean(KEY_DISPLAY_INDICATION, displayValue == SHOW_DISPLAY_INDICATOR);
            extra.putIntArray(KEY_USER_LIST, new int[]{parallelSpaceUserId});
            context.getContentResolver().call(UPDATE_DISPLAY_INDICATOR_URI,
                    METHOD_UPDATE_INDICATOR_DISPLAY, null, extra);
        }

    }

    private static void updateNaviSharedPreference(Context context, int value, int naviBarValue) {
        SharedPreferences prefs = context.getSharedPreferences("ParallelSpaceLauncher", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_SECURE_GESTURE_NAVIGATION, value);
        editor.putInt(KEY_AI_NAVIGATION_BAR, naviBarValue);
        // The indicator is read again here rather than passed in, so the saved flag matches what
        // needUpdateNavi compares against at save time.
        editor.putBoolean(KEY_DISPLAY_INDICATION, isIndicatorEnabled(context));
        // apply writes to disk asynchronously; a refresh right after still reads the new values
        // from the in-memory preferences.
        editor.apply();
    }
}
