/*
 * Static helpers that read and write this feature's flags in the platform settings store, mostly
 * through SettingsEx with user handle 0 as the last argument. Each method guards against a null
 * context (or customer), logs, and returns a fixed fallback instead of touching the store. Several
 * writers also report a usage event through EventReporter. updateAuthType keeps a bit mask of
 * verification types and posts a BiometricBindTask after each change. resetSettingDB chains the
 * individual writers to restore defaults.
 */
package parallel;

import com.hihonor.parallelspace.common.util.ApplicationUtil;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.provider.SettingsEx;
import com.hihonor.parallelspace.common.auth.AuthUtil;
import com.hihonor.parallelspace.setting.ParallelSpaceSettingBaseActivity;
import com.hihonor.parallelspace.utilactivity.GetCustomer;

/**
 * 设置的数据库存储类
 *
 */
public final class SettingsDbUtil {
    private static final String TAG = "SettingsDbUtil";
    /**
     * Fallback wallpaper type, returned when the context is null or the stored value is missing or
     * empty.
     */
    private static final String TRACELESS_TYPE_DEFAULT = "type_default_0";

    /**
     * 获取分身空间通知管理开关状态
     * @param context 上下文
     *
     * @return Parallel App Notification Status Type
     */
    public static int getAppNotificationType(Context context) {
        // The null-context fallback of 1 matches the store default used when the key is absent.
        if (context == null) {
            LogUtils.error(TAG, "getAppNotificationType context null");
            return 1;
        }
        return SettingsEx.Secure.getIntForUser(context.getContentResolver(),
            "parallel_space_notification_type", 1, 0);
    }

    /**
     * 获取分身空间开启时的验证方式（按位组合）
     *
     * @param context 上下文
     *
     * @return auth type 进入分身空间是否要验证
     */
    public static int getAuthType(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getAuthType context null");
            return 0;
        }
        // Returns the stored bit mask of enabled verification types. It is 0 (no bits set) when
        // the key is absent.
        return SettingsEx.Secure.getIntForUser(context.getContentResolver(),
            "parallel_space_auth_type", 0, 0);
    }

    /**
     * 获取儿童模式状态
     *
     * @param context 上下文
     * @return true为儿童模式，false为非儿童模式
     */
    public static boolean getChildModeStatus(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getChildModeStatus context null");
            return false;
        }
        // True only in the China area when childmode_status is exactly 1. An absent key reads -1
        // and gives false. This read uses Settings.Secure without a user handle, unlike the
        // SettingsEx reads.
        return ApplicationUtil.isChinaArea() && Settings.Secure.getInt(context.getContentResolver(),
            "childmode_status", -1) == 1;
    }

    /**
     * Writes 0 to the anti-peeping switch. In this class its only caller is resetSettingDB.
     */
    private static void closeAntiPeekSwitcher(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "closeAntiPeekSwitcher context null");
            return;
        }
        SettingsEx.Secure.putIntForUser(context.getContentResolver(),
            "anti_peeping_parallel_space_switch", 0, 0);
    }

    /**
     * 获取分身空间输入法设置;0:默认使用主题指定的输入法，1:默认使用主人输入法
     *
     * @param context 上下文
     *
     * @return InputMethod Type
     */
    public static int getInputMethodType(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getInputMethodType context null");
            return 1;
        }
        // An absent key reads 1 (owner's input method), the same value as the null-context
        // fallback.
        return SettingsEx.Secure.getIntForUser(context.getContentResolver(),
            "parallel_space_inputmethod_type", 1, 0);
    }

    /**
     * 获取防广告跟踪红点
     *
     * @param context 上下文
     * @return 1为显示防广告跟踪红点，0为不显示防广告跟踪红点
     */
    public static int getPreventAdTrackRedCircle(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getPreventAdTrackRedCircle context null");
            return 0;
        }
        // Outside the China area the dot is hidden whatever is stored. Inside it, an absent key
        // defaults to 1, so the dot shows until 0 is written.
        if (!ApplicationUtil.isChinaArea()) {
            return 0;
        }
        return SettingsEx.Secure.getIntForUser(context.getContentResolver(),
            "parallel_space_ad_red_circle", 1, 0);
    }

    /**
     * 获取防位置跟踪红点
     *
     * @param context 上下文
     * @return 1为显示防位置跟踪红点，0为不显示防位置跟踪红点
     */
    public static int getPreventLocationTrackRedCircle(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getPreventLocationTrackRedCircle context null");
            return 0;
        }
        // Same area rule and absent-key default of 1 as the ad-tracking dot.
        if (!ApplicationUtil.isChinaArea()) {
            return 0;
        }
        return SettingsEx.Secure.getIntForUser(context.getContentResolver(),
            "parallel_space_location_red_circle", 1, 0);
    }

    /**
     * 获取分身空间短信防泄露红点提示
     *
     * @param context 上下文
     * @return 1为显示短信防泄露红点，0为不显示短信防泄露红点
     */
    public static int getSimRedCircle(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getSimRedCircle context null");
            return 0;
        }
        // Unlike the other dots, this one has no area check and reads 0 when the key is absent.
        return SettingsEx.Secure.getIntForUser(context.getContentResolver(),
            "parallel_space_sim_red_circle",
            0, 0);
    }

    /**
     * 获取无痕浏览红点
     *
     * @param context 上下文
     * @return 1为显示无痕浏览红点，0为不显示无痕浏览红点
     */
    public static int getTracelessRedCircle(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getPreventLocationTrackRedCircle context null");
            return 0;
        }
        if (!ApplicationUtil.isChinaArea()) {
            return 0;
        }
        int switchStatus = SettingsEx.Secure.getIntForUser(context.getContentResolver(),
            "parallel_space_traceless_red_circle",
            1, 0);
        // Returns 1 when the traceless key is 1 (its default when absent). Otherwise it returns
        // whatever the pinch-out key holds, which also defaults to 1. Example: traceless 0 and
        // pinch-out absent gives 1; both 0 gives 0.
        return switchStatus == 1 ? switchStatus : SettingsEx.Secure
            .getIntForUser(context.getContentResolver(),
                "parallel_space_pinch_out_red_circle",
                1, 0);
    }

    /**
     * 获取分身空间无痕浏览关掉历史记录设置
     *
     * @param context 上下文
     * @param type 设置类型
     * @return true为开启，false为关闭
     */
    public static boolean getTracelessSetting(Context context, String type) {
        if (context == null) {
            LogUtils.error(TAG, "getTracelessSetting context null");
            return false;
        }
        // type is the settings key itself. Only a stored 1 counts as on, and an absent key reads
        // 0.
        return SettingsEx.Secure.getIntForUser(context.getContentResolver(), type,
            0, 0) == 1;
    }

    /**
     * 获取分身空间的壁纸设置
     *
     * @param context 上下文
     * @return 空间壁纸
     */
    public static String getWallpaperType(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getWallpaperType context null");
            return TRACELESS_TYPE_DEFAULT;
        }
        String type = SettingsEx.Secure.getStringForUser(context.getContentResolver(),
            "parallel_space_wallpaper_type", 0);
        // getStringForUser takes no default, so a missing or empty value is replaced by
        // TRACELESS_TYPE_DEFAULT here.
        if (TextUtils.isEmpty(type)) {
            return TRACELESS_TYPE_DEFAULT;
        }
        return type;
    }

    /**
     * isDarkMode
     * 判断当前是否是暗黑模式
     *
     * @param context 上下文
     * @return 是否是暗黑模式
     */
    public static boolean isDarkMode(Context context) {
        if (context == null) {
            return false;
        }
        // Reads the System table rather than Secure. The value is masked with UI_MODE_NIGHT_MASK,
        // so other mode bits are ignored; an absent value reads 0 and gives false.
        return (SettingsEx.System.getIntForUser(context.getContentResolver(), "global_current_uimode", 0,
            0) & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * 获取分身空间是否可用，0不可用，1可用
     *
     * @param context 上下文
     * @return 返回是否处于分身空间
     */
    public static boolean isSpaceActive(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "setSpaceStatus context null");
            return false;
        }
        // Only a stored 1 means active; an absent key reads 0.
        return SettingsEx.Secure.getIntForUser(context.getContentResolver(),
            "parallel_space_status", 0, 0) == 1;
    }

    /**
     * 设置分身空间开启的验证方式变更待更新标志
     *
     * @param context 上下文
     * @param isNeeded 是否开启验证
     */
    public static void setAuthNeeded(Context context, int isNeeded) {
        if (context == null) {
            LogUtils.error(TAG, "setAuthNeeded context null");
            return;
        }
        SettingsEx.Secure.putIntForUser(context.getContentResolver(),
            "parallel_space_app_auth_needed", isNeeded, 0);
        // Passes the same value to ParallelSpaceSettingBaseActivity after the store write.
        ParallelSpaceSettingBaseActivity.setAuthNeeded(isNeeded);
    }

    /**
     * 设置分身空间通知管理开关状态
     *
     * @param context 上下文
     * @param notificationType  Notification Type
     */
    public static void setAppNotificationType(Context context, int notificationType) {
        if (context == null) {
            LogUtils.error(TAG, "setAppNotificationType context null");
            return;
        }
        // The current value is read before the write, so the event fires only on a real change.
        // Writing first would make the values always equal and suppress every report.
        if (getAppNotificationType(context) != notificationType) {
            EventReporter.reportEvent(992311011,
                "{\"click_event\":%d, \"result\":\"%s\"}", 3,
                notificationType);
        }
        SettingsEx.Secure.putIntForUser(context.getContentResolver(),
            "parallel_space_notification_type", notificationType, 0);
    }

    /**
     * 更新分身空间入口的验证方式
     *
     * @param context 上下文
     * @param type The Authentication Type
     * @param enabled 是否开启验证
     */
    public static void updateAuthType(Context context, int type, boolean enabled) {
        if (context == null) {
            LogUtils.error(TAG, "setAuthType context null");
            return;
        }
        // Sets or clears the type bits in the stored mask. Example: mask 3 with type 8 enabled
        // gives 11; disabling type 2 from 11 gives 9.
        int authType = getAuthType(context);
        int authValue;
        if (enabled) {
            authType |= type;
            authValue = authType;
        } else {
            authType &= ~(type);
            authValue = authType;
        }
        SettingsEx.Secure.putIntForUser(context.getContentResolver(), "parallel_space_auth_type",
            authValue, 0);
        // The new mask is written before the task is posted, and the task receives the full mask
        // together with the changed type and flag.
        AuthUtil.bindHandler.post(new BiometricBindTask(context, type, authValue, enabled));
        // passcode stays -1, so nothing is reported, when a type other than 8 is disabled. Type 8
        // maps to 8 when enabled and 1 when disabled. Any other enabled type maps to itself.
        int passcode = -1;
        if (type == 8) {
            passcode = enabled ? 8 : 1;
        } else if (enabled) {
            passcode = type;
        }
        if (passcode != -1) {
            // 上报时 2 与 8 互换，其余值原样上报
            String passcodeResult = Integer
                .toString(passcode == 2 ? 8 :
                    passcode == 8 ? 2 : passcode);
            // Example: enabling type 8 reports "2", and disabling it reports "1".
            EventReporter.reportEvent(992311003, "{\"passcode\":\"%s\"}", passcodeResult);
        }
    }

    /**
     * 写入用户选择的设置值
     *
     * @param customer 获取用户选择参数的activity
     */
    public static void setCustomerValue(GetCustomer customer, String type, int value) {
        // Writes any int under a caller-chosen key. An empty key is rejected along with a null
        // customer.
        if (customer == null || TextUtils.isEmpty(type)) {
            LogUtils.error(TAG, "setCustomerCancel context null");
            return;
        }
        SettingsEx.Secure
            .putIntForUser(customer.getContentResolver(), type, value, 0);
    }

    /**
     * 设置分身空间输入法设置;0:默认使用主题指定的输入法，1:默认使用主人输入
     *
     * @param context 上下文
     * @param inputMethodType inputMethodType
     */
    public static void setInputMethodType(Context context, int inputMethodType) {
        if (context == null) {
            LogUtils.error(TAG, "setInputMethodType context null");
            return;
        }
        SettingsEx.Secure.putIntForUser(context.getContentResolver(),
            "parallel_space_inputmethod_type", inputMethodType, 0);
        // Unlike setAppNotificationType, the event is reported on every call, even when the value
        // is unchanged.
        EventReporter.reportEvent(992311011, "{\"click_event\":%d, \"result\":\"%s\"}",
            4, inputMethodType);
    }

    /**
     * 设置分身空间锁定时间
     *
     * @param context 上下文
     * @param lockTime 锁定时间
     */
    public static void setLockTime(Context context, int lockTime) {
        if (context == null) {
            LogUtils.error(TAG, "setLockTime context null");
            return;
        }
        SettingsEx.Secure.putIntForUser(context.getContentResolver(),
            "parallel_space_auth_time", lockTime, 0);
        // Reports on every call, like setInputMethodType.
        EventReporter.reportEvent(992311011, "{\"click_event\":%d, \"result\":\"%s\"}",
            2, lockTime);
    }

    /**
     * 重置分身空间的验证方式
     *
     * @param context 上下文
     */
    public static void resetAuthType(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "setAuthType context null");
            return;
        }
        // Clears every verification bit at once. It posts no BiometricBindTask and reports no
        // event, unlike updateAuthType.
        SettingsEx.Secure
            .putIntForUser(context.getContentResolver(),
                "parallel_space_auth_type", 0, 0);
    }

    /**
     * 重置前台app列表
     *
     * @param context 上下文
     */
    public static void resetForegroundAppList(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "setAuthType context null");
            return;
        }
        // Stores an empty string under the key rather than removing it.
        SettingsEx.Secure
            .putStringForUser(context.getContentResolver(),
                "parallel_space_foreground_app", "", 0);
    }

    /**
     * 重置分身空间设置项到默认值
     *
     * @param context 上下文
     */
    public static void resetSettingDB(Context context) {
        // Does not return on a null context. Each direct write is skipped with its own log, and
        // each helper does its own null check, so a null context makes the whole sequence log
        // only.
        if (context == null) {
            LogUtils.error(TAG, "setSpaceStatus context null");
        } else {
            // 分身空间是否开启，关闭
            SettingsEx.Secure.putIntForUser(context.getContentResolver(),
                "parallel_space_status", 0, 0);
        }

        // These go through the public setters. setLockTime and setInputMethodType each report an
        // event, and setAppNotificationType reports one only if the stored value was not already
        // 1.
        setLockTime(context, 0);
        setAppNotificationType(context, 1);
        setInputMethodType(context, 1);
        if (context == null) {
            LogUtils.error(TAG, "setSimRedCircle context null");
        } else {
            SettingsEx.Secure.putIntForUser(context.getContentResolver(),
                "parallel_space_sim_red_circle",
                0, 0);
        }

        if (context == null) {
            LogUtils.error(TAG, "setNewUserStatus context null");
        } else {
            SettingsEx.Secure.putIntForUser(context.getContentResolver(),
                "parallel_space_new_user_status",
                0, 0);
        }

        if (context == null) {
            LogUtils.error(TAG, "setWhatsNewStatus context null");
        } else {
            // The what's-new status is reset to 1, while the other status flags go to 0.
            SettingsEx.Secure.putIntForUser(context.getContentResolver(),
                "parallel_space_whats_new_status",
                1, 0);
        }

        // Writes 0 to each of the four hiding keys, which getTracelessSetting then reads as false.
        updateTracelessSetting(context, "parallel_space_hide_recent_tasks", false);
        updateTracelessSetting(context, "parallel_space_hide_setting_entry", false);
        updateTracelessSetting(context, "parallel_space_hide_portal_entry", false);
        updateTracelessSetting(context, "parallel_space_hide_pinch_out", false);
        closeAntiPeekSwitcher(context);
    }

    /**
     * 设置分身空间的userId值
     *
     * @param context 上下文
     * @param userid The User ID
     */
    public static void setUserId(Context context, int userid) {
        if (context == null) {
            LogUtils.error(TAG, "setSpaceStatus context null");
            return;
        }
        // For any id other than -10000, the value the log marks as invalid, a stored id is first
        // overwritten with -10000 before the new id is written. Passing -10000 writes it directly
        // without the extra step.
        if (userid != -10000) {
            if (SettingsEx.Secure.getIntForUser(context.getContentResolver(),
                "parallel_space_userid", -10000, 0)
                != -10000) {
                SettingsEx.Secure.putIntForUser(context.getContentResolver(),
                    "parallel_space_userid", -10000, 0);
            }
        }
        // The write result is only logged, never returned to the caller.
        final boolean ret = SettingsEx.Secure.putIntForUser(context.getContentResolver(),
            "parallel_space_userid", userid, 0);
        LogUtils.info(TAG, "set userId:" + ret + " userid is invalid:"
            + (userid == -10000));
    }

    /**
     * 停用防泄露隐私保护设置项红点
     *
     * @param context 上下文
     */
    public static void setScreenPrivacyProtectRedCircle(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getScreenPrivacyProtectRedCircle context null");
            return;
        }
        // Writes through Settings.Secure without an explicit user handle, unlike the SettingsEx
        // writes.
        Settings.Secure.putInt(context.getContentResolver(),
            "parallel_space_screen_privacy_protection_red_circle",
            0);
    }

    /**
     * 设置分身空间的壁纸设置
     *
     * @param context 上下文
     * @param type 壁纸类型
     */
    public static void setWallpaperType(Context context, String type) {
        if (context == null) {
            LogUtils.error(TAG, "setWallpaperType context null");
            return;
        }
        // An empty type is stored as given, and getWallpaperType later reads it back as
        // TRACELESS_TYPE_DEFAULT.
        SettingsEx.Secure.putStringForUser(context.getContentResolver(),
            "parallel_space_wallpaper_type", type, 0);
    }

    /**
     * 更新分身空间无痕浏览关掉历史记录设置
     *
     * @param context 上下文
     * @param tag 设置类型
     * @param newValue 设置的值
     */
    public static void updateTracelessSetting(Context context, String tag, boolean newValue) {
        if (context == null) {
            LogUtils.error(TAG, "updateTracelessSetting context null");
            return;
        }
        // true is stored as 1 and false as 0, matching the == 1 test in getTracelessSetting.
        SettingsEx.Secure.putIntForUser(context.getContentResolver(), tag,
            newValue ? 1 : 0,
            0);
    }
}
