/*
 * Reads and writes the parallel space's stored switches, counters, badges and flags through the
 * platform settings provider, with mostly one static getter and setter per key. Most calls use the
 * SettingsEx ForUser variants with TYPE_DEF as the user argument, so they work on user 0's Secure
 * table. A few calls use plain Settings Secure, Global or System methods instead, which act for
 * the context's user or for the whole device. Methods that take a context return a fixed fallback,
 * or write nothing, when it is null. Some setters also report the change through ReportUtil or
 * pass work on to other classes, and resetSettingDB chains several setters to restore stored
 * defaults.
 */
package com.hihonor.parallelspace.common.util;

import parallel.LogUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.provider.SettingsEx;
import com.hihonor.parallelspace.common.auth.AuthUtil;
import com.hihonor.parallelspace.common.reporter.ReportUtil;
import com.hihonor.parallelspace.setting.ParallelSpaceSettingBaseActivity;

import parallel.BiometricBindTask;

/**
 * SettingsDbUtil
 */
public class SettingsDbUtil {
    /**
     * 1：开启，0：关闭
     */
    public static final int SPACE_OPENED = 1;
    /**
     * Paired with SPACE_OPENED. setSpaceStatus stores one of these, and isSpaceExist counts only
     * SPACE_OPENED as open, so any other stored number reads as closed.
     */
    public static final int SPACE_CLOSED = 0;

    /**
     * Read with Settings.Secure for the context's own user, not through the user-0 SettingsEx
     * calls used for the parallel_space keys.
     */
    public static final String CHILD_MODE_STATUS = "childmode_status";
    /**
     * Fallback when the key is absent. It differs from VALUE_CHILD_MODE_OPEN, so an unset key
     * reads as child mode off.
     */
    private static final int DEFAULT_CHILD_MODE_VALUE = -1;

    private static final String TAG = "SettingsDbUtil";

    /**
     * Read from user 0's System table by isDarkModeOn and tested against the night bits of
     * Configuration.
     */
    private static final String GLOBAL_CURRENT_UI_MODE = "global_current_uimode";

    /**
     * Shared by getLockTime, setLockTime and isLockTimeExitApp, so all three see the same stored
     * choice between VALUE_AUTH_FOLLOW_LOCK_SCREEN and VALUE_AUTH_EXIT_APP.
     */
    private static final String CUSTOMER_AUTH_TIME = "parallel_space_auth_time";

    /**
     * Holds a bit set of enabled lock types. setAuthType ORs bits in or masks them out, and
     * resetAuthType clears them all to 0.
     */
    private static final String AUTH_TYPE = "parallel_space_auth_type";

    /**
     * Separates the package field from the result field in the stored string that getAuthResult
     * parses.
     */
    private static final String AUTH_RESULT_SPLIT = ",";
    private static final String AUTH_APP_SPLIT = ";";

    /**
     * Returned by getCustomerCancelNum both for bad arguments and for a key that was never
     * written.
     */
    private static final int CUSTOMER_DEF_NUM = -1;

    /**
     * Red-circle keys hold VALUE_RED_CIRCLE_SHOW or VALUE_RED_CIRCLE_DEF. Four of the five getters
     * default to SHOW, so those badges appear until a setter writes DEF. The SIM key instead
     * defaults to DEF.
     */
    public static final String KEY_LOCATION_RED_CIRCLE = "parallel_space_location_red_circle";
    public static final String KEY_AD_RED_CIRCLE = "parallel_space_ad_red_circle";
    public static final String KEY_TIPS_RED_CIRCLE = "parallel_space_tips_red_circle";
    public static final String KEY_SIM_RED_CIRCLE = "parallel_space_sim_red_circle";
    public static final String KEY_TRACELESS_RED_CIRCLE = "parallel_space_traceless_red_circle";

    /**
     * Read by getDefaultDPI through Settings.Secure for the context's user. DEFAULT_DPI_VALUE
     * marks an absent value.
     */
    private static final String INIT_DPI = "init_dpi";
    public static final int DEFAULT_DPI_VALUE = -1;

    /**
     * 前台应用列表
     */
    public static final String KEY_SETTINGS_SECURE_APP_FOREGROUND = "parallel_space_foreground_app";
    /**
     * 全部应用鉴权开关
     */
    public static final String KEY_SETTINGS_SECURE_APP_AUTH_NEEDED = "parallel_space_app_auth_needed";
    /**
     * 新用户状态
     */
    public static final String KEY_SETTINGS_SECURE_NEW_USER_STATUS = "parallel_space_new_user_status";
    /**
     * 鉴权结果:前台应用包名+成功或者失败
     */
    public static final String KEY_SETTINGS_SECURE_AUTH_RESULT = "parallel_space_auth_result";
    /**
     * 防追踪数据
     **/
    public static final String KEY_HIDE_RECENT_TASKS = "parallel_space_hide_recent_tasks";
    /**
     * Like KEY_HIDE_RECENT_TASKS, these anti-tracking keys hold 1 or 0, written by
     * updateTracelessSetting and read by getTracelessSetting. resetSettingDB writes 0 to each of
     * them.
     */
    public static final String KEY_HIDE_SETTING_ENTRY = "parallel_space_hide_setting_entry";
    public static final String KEY_HIDE_PORTAL_ENTRY = "parallel_space_hide_portal_entry";
    /**
     * Private, so the input method choice can only be reached through getInputMethodType and
     * setInputMethodType.
     */
    private static final String KEY_SETTINGS_SECURE_INPUT_METHOD_TYPE = "parallel_space_inputmethod_type";
    /**
     * Holds SPACE_OPENED or SPACE_CLOSED. resetSettingDB writes SPACE_CLOSED here before anything
     * else.
     */
    public static final String KEY_SETTINGS_SECURE_SPACE_STUTUS = "parallel_space_status";

    /**
     * 1：鉴权,0:不鉴权
     */
    public static final int VALUE_SETTINGS_SECURE_AUTH_NEEDED = 1;
    public static final int VALUE_SETTINGS_SECURE_AUTH_NOT_NEEDED = 0;
    /**
     * Holds VALUE_SHOW_NOTIFICATION, VALUE_HIDE_NOTIFICATION or VALUE_INTELLIGENT_NOTIFICATION. An
     * absent key reads as hide.
     */
    private static final String KEY_SETTINGS_SECURE_NOTIFICATION_TYPE = "parallel_space_notification_type";
    public static final String KEY_SETTINGS_SECURE_WHATS_NEW_STATUS = "parallel_space_whats_new_status";
    public static final int VALUE_SHOW_NOTIFICATION = 0;
    public static final int VALUE_HIDE_NOTIFICATION = 1;
    public static final int VALUE_INTELLIGENT_NOTIFICATION = 2;
    /**
     * An absent key and a null context both read as VALUE_CLEAN_INPUT_METHOD.
     */
    public static final int VALUE_NORMAL_INPUT_METHOD = 0;
    public static final int VALUE_CLEAN_INPUT_METHOD = 1;

    public static final int VALUE_NEW_USER_STATUS_OFF = 0;
    public static final int VALUE_NEW_USER_STATUS_ON = 1;
    public static final int VALUE_WHATS_NEW_STATUS_OFF = 0;
    public static final int VALUE_WHATS_NEW_STATUS_ON = 1;
    public static final int VALUE_RED_CIRCLE_SHOW = 1;
    public static final int VALUE_RED_CIRCLE_DEF = 0;
    /**
     * Values of CUSTOMER_AUTH_TIME. isLockTimeExitApp compares against the literal 1, which equals
     * VALUE_AUTH_EXIT_APP.
     */
    public static final int VALUE_AUTH_FOLLOW_LOCK_SCREEN = 0;
    public static final int VALUE_AUTH_EXIT_APP = 1;
    /**
     * Only this exact stored value makes getChildModeStatus true.
     */
    private static final int VALUE_CHILD_MODE_OPEN = 1;

    /**
     * 壁纸类型
     */
    public static final String KEY_WALLPAPER_TYPE = "parallel_space_wallpaper_type";
    /**
     * Returned by getWallpaperType for a null context or for an empty or unset stored value.
     */
    public static final String WALLPAPER_TYPE_DEFAULT_0 = "type_default_0";
    public static final String WALLPAPER_TYPE_PHOTOS = "type_photos";
    /**
     * 电话未接通知数量
     */
    public static final String KEY_SETTINGS_SECURE_UNREAD_CALLS = "parallel_space_unread_calls";
    /**
     * 短信未接通知数量
     */
    public static final String KEY_SETTINGS_GLOBAL_UNREAD_SMS = "parallel_space_unread_sms";

    /**
     * Holds the parallel space user id, or -10000 for none. setSpaceUserId writes it and may write
     * -10000 first.
     */
    public static final String KEY_SETTINGS_SECURE_SPACE_USERID = "parallel_space_userid";

    /**
     * 双屏拆分位置，-1为全屏显示
     */
    private static final String LAUNCHER_SPLIT_POSITION = "hn_launcher_split_position";
    /**
     * Any other stored position, including 0, makes isDoubleLauncherMode true.
     */
    private static final int LAUNCHER_POSITION_FULL_SCREEN = -1;

    /**
     * These scales are compared exactly. 0.0 counts as closed, and 1.0 is the default when a
     * global key is absent.
     */
    private static final float WINDOW_ANIMATION_SCALE_CLOSED = 0.0f;
    private static final float TRANSITION_ANIMATION_SCALE_CLOSED = 0.0f;
    private static final float ANIMATOR_DURATION_SCALE_CLOSED = 0.0f;
    private static final float WINDOW_ANIMATION_SCALE_DEFAULT = 1.0f;
    private static final float TRANSITION_ANIMATION_SCALE_DEFAULT = 1.0f;
    private static final float ANIMATOR_DURATION_SCALE_DEFAULT = 1.0f;
    /**
     * Passed as the user id argument of the SettingsEx ForUser calls, so those reads and writes
     * target user 0 rather than the calling user.
     */
    private static final int TYPE_DEF = 0;
    /**
     * getAuthResult needs at least a package field and a result field after splitting before it
     * parses anything.
     */
    private static final int AUTH_VALUE_MIN_LEN = 2;

    /**
     * 未成年人模式
     */
    public static final String MINORS_MODE = "minors_mode";
    /**
     * getMinorsModeStatus compares against the literal 1, which matches this value. An absent key
     * falls back to DEFAULT_MINORS_MODE_VALUE and reads as off.
     */
    private static final int VALUE_MINORS_MODE_SUPPORT = 1;
    private static final int DEFAULT_MINORS_MODE_VALUE = 0;

    /**
     * 获取消息通知设置值
     *
     * @param context Context
     * @return 通知设置值
     */
    public static int getAppNotificationType(Context context) {
        // A null context and an unset key both yield VALUE_HIDE_NOTIFICATION, so callers cannot
        // tell the two apart.
        if (null == context) {
            LogUtils.error(TAG, "getAppNotificationType context null");
            return VALUE_HIDE_NOTIFICATION;
        }
        return SettingsEx.Secure.getIntForUser(context.getContentResolver(),
            KEY_SETTINGS_SECURE_NOTIFICATION_TYPE, VALUE_HIDE_NOTIFICATION, TYPE_DEF);
    }

    /**
     * 是否支持解锁的时候退出平行空间设置值
     *
     * @param context Context
     * @return 解锁的时候退出平行空间设置，1 退出，0 不退出
     */
    public static boolean isLockTimeExitApp(Context context) {
        // Reads the same key as getLockTime but reduces it to a yes or no answer. A null context
        // answers false.
        if (null == context) {
                LogUtils.error(TAG, "isLockTimeExitApp context null");
                return false;
        }
            int authTimeType = SettingsEx.Secure.getIntForUser(context.getContentResolver(), CUSTOMER_AUTH_TIME,
                    VALUE_AUTH_FOLLOW_LOCK_SCREEN, TYPE_DEF);
            // Only a stored 1 (VALUE_AUTH_EXIT_APP) means exit. A 0, an absent key or any other
            // number gives false.
            return 1 == authTimeType;
    }

    /**
     * 获取当前应用的鉴权结果
     *
     * @param context
     * @return 鉴权结果，无结果时为-1
     */
    public static int getAuthResult(Context context) {
        String authResultStr;
        // -1 is the answer for a null context, an empty or missing string, too few fields, or a
        // package mismatch.
        int authResult = -1;
        if (null == context) {
            LogUtils.info(TAG, "getAuthResult context null");
            return authResult;
        }
        authResultStr = SettingsEx.Secure.getStringForUser(
            context.getContentResolver(), KEY_SETTINGS_SECURE_AUTH_RESULT,
            TYPE_DEF);
        // A key that was never written comes back null, so both the null case and the empty case
        // end here with -1.
        if ((null == authResultStr) || authResultStr.isEmpty()) {
             return authResult;
        }
        // Example: with the stored string "a.b,1" and package "a.b", the split gives ["a.b", "1"].
        // The first field contains the package, so 1 is returned. For the same caller, "x.y,0"
        // returns -1.
        String[] authStrArray = authResultStr.split(AUTH_RESULT_SPLIT);
        // The match uses contains, not equals, so a first field that merely includes the package
        // name also matches. Fields after the second are ignored.
        if (authStrArray.length >= AUTH_VALUE_MIN_LEN && authStrArray[0].contains(context.getPackageName())) {
            // Integer.parseInt throws NumberFormatException if the second field is not a decimal
            // integer, and that exception reaches the caller.
            authResult = Integer.parseInt(authStrArray[1]);
        }
        return authResult;
    }

    /**
     * 获取上次加锁成功后再次加锁的锁定时间
     *
     * @param context
     * @return 时间戳
     */
    public static String getCustomerCancelTime(Context context, String lockTime) {
        // The caller supplies the settings key, so this one helper serves any timestamp key it is
        // given.
        String lockTimeRecord = "";
        // Returns an empty string for a null context or a null or empty key. A key that was never
        // written can instead come back null from getStringForUser.
        if ((context == null) || (lockTime == null || lockTime.isEmpty())) {
            LogUtils.error(TAG, "setCustomerCancel context null");
            return lockTimeRecord;
        }
        lockTimeRecord = SettingsEx.Secure.getStringForUser(context.getContentResolver(),
                lockTime, TYPE_DEF);
        return lockTimeRecord;
    }

    /**
     * 获取上次加锁成功后再次加锁的取消的次数
     *
     * @param context
     * @return 次数
     */
    public static int getCustomerCancelNum(Context context, String cancelNum) {
        // CUSTOMER_DEF_NUM (-1) is both the bad-argument result and the default for an unwritten
        // key, so -1 means no count is recorded.
        int num = CUSTOMER_DEF_NUM;
        if ((context == null) || (cancelNum == null || cancelNum.isEmpty())) {
            LogUtils.error(TAG, "setCustomerCancel context null");
            return num;
        }
        num = SettingsEx.Secure.getIntForUser(context.getContentResolver(), cancelNum, CUSTOMER_DEF_NUM, TYPE_DEF);
        return num;
    }

    /**
     * 设置上次加锁取消的锁定时间
     *
     * @param context
     * @param lockTime 设置项的key
     * @param value 时间戳
     */
    public static void setCustomerCancelTime(Context context, String lockTime, String value) {
        // An empty value is rejected along with a null one, so this setter cannot clear a stored
        // timestamp by writing an empty string.
        if ((context == null) || (lockTime == null || lockTime.isEmpty()) || (value == null || value.isEmpty())) {
            LogUtils.error(TAG, "setCustomerCancelTime context null");
            return;
        }
        SettingsEx.Secure.putStringForUser(context.getContentResolver(), lockTime, value, TYPE_DEF);
    }

    /**
     * 设置上次加锁取消的次数
     *
     * @param context
     * @param num
     */
    public static void setCustomerCancelNum(Context context, String cancelNum, int num) {
        // Any int is written as given, including negatives. A stored -1 would then read back
        // through getCustomerCancelNum just like an unwritten key.
        if ((context == null) || (cancelNum == null || cancelNum.isEmpty())) {
            LogUtils.error(TAG, "setCustomerCancel context null");
            return;
        }
        SettingsEx.Secure.putIntForUser(context.getContentResolver(), cancelNum, num,
                TYPE_DEF);
    }

    /**
     * 获取已经加锁的应用授权类型
     *
     * @param context
     * @return 授权类型
     */
    public static int getAuthType(Context context) {
        // 0 means no lock-type bits are set, both for a null context and for an unwritten key.
        // setAuthType ORs or masks bits on top of this value.
        if (null == context) {
            LogUtils.error(TAG, "getAuthType context null");
            return 0;
        }
        return SettingsEx.Secure.getIntForUser(context.getContentResolver(), AUTH_TYPE,
            0,
            TYPE_DEF);
    }

    /**
     * 获取当前输入法设置值
     *
     * @param context Context
     * @return 输入法设置值
     */
    public static int getInputMethodType(Context context) {
        // Falls back to VALUE_CLEAN_INPUT_METHOD both when context is null and when nothing was
        // stored.
        if (null == context) {
            LogUtils.error(TAG, "getInputMethodType context null");
            return VALUE_CLEAN_INPUT_METHOD;
        }
        return SettingsEx.Secure.getIntForUser(context.getContentResolver(),
            KEY_SETTINGS_SECURE_INPUT_METHOD_TYPE, VALUE_CLEAN_INPUT_METHOD, TYPE_DEF);
    }

    /**
     * 获取新用户状态
     *
     * @param context Context
     * @return 新用户状态
     */
    public static int getNewUserStatus(Context context) {
        // Returns 0, equal to VALUE_NEW_USER_STATUS_OFF, on a null context, which matches the
        // unset-key default.
        if (null == context) {
            LogUtils.error(TAG, "getNewUserStatus context null");
            return 0;
        }
        return SettingsEx.Secure.getIntForUser(context.getContentResolver(),
            KEY_SETTINGS_SECURE_NEW_USER_STATUS, VALUE_NEW_USER_STATUS_OFF, TYPE_DEF);
    }

    /**
     * 获取解锁时间
     *
     * @param context
     * @return 时间
     */
    public static int getLockTime(Context context) {
        // A null context and an unset key both give VALUE_AUTH_FOLLOW_LOCK_SCREEN.
        if (null == context) {
            LogUtils.error(TAG, "getLockTime context null");
            return VALUE_AUTH_FOLLOW_LOCK_SCREEN;
        }
        return SettingsEx.Secure.getIntForUser(context.getContentResolver(), CUSTOMER_AUTH_TIME,
            VALUE_AUTH_FOLLOW_LOCK_SCREEN,
            TYPE_DEF);
    }

    /**
     * 设置解锁时间
     *
     * @param context Context
     * @param lockTime 解锁时间设置值
     */
    public static void setLockTime(Context context, int lockTime) {
        if (null == context) {
            LogUtils.error(TAG, "setLockTime context null");
            return;
        }
        // The write comes before the report. The report fires on every call, even if lockTime was
        // already stored, unlike setAppNotificationType, which reports only on a change.
        SettingsEx.Secure.putIntForUser(context.getContentResolver(), CUSTOMER_AUTH_TIME, lockTime, TYPE_DEF);
        // 解锁时间变更上报
        ReportUtil.reportData(992311011,
            "{\"click_event\":%d, \"result\":\"%s\"}", 2, lockTime);
    }

    /**
     * 获取当前子账号壁纸
     *
     * @param context Context
     * @return 壁纸类型
     */
    public static String getWallpaperType(Context context) {
        String type;
        if (null == context) {
            LogUtils.error(TAG, "getWallpaperType context null");
            return WALLPAPER_TYPE_DEFAULT_0;
        }
        type = SettingsEx.Secure.getStringForUser(context.getContentResolver(),
            KEY_WALLPAPER_TYPE, TYPE_DEF);
        // TextUtils.isEmpty covers both a missing key (null) and an empty stored string, and maps
        // both to WALLPAPER_TYPE_DEFAULT_0.
        if (TextUtils.isEmpty(type)) {
            return WALLPAPER_TYPE_DEFAULT_0;
        } else {
            return type;
        }
    }

    /**
     * 短信未接通知数量
     *
     * @param context Context
     * @return 短信通知数量
     */
    public static int getUnreadSMS(Context context) {
        if (null == context) {
            LogUtils.error(TAG, "getUnreadSMS context null");
            return 0;
        }
        // Uses the Global table, which is device-wide. So this count is tied neither to user 0 nor
        // to the parallel space user, unlike the unread call count.
        return Settings.Global.getInt(context.getContentResolver(), KEY_SETTINGS_GLOBAL_UNREAD_SMS, 0);
    }

    /**
     * 获取防追踪设置值
     *
     * @param context Context
     * @param settingKey 防追踪设置项的key
     * @param defValue 默认值
     * @return 防追踪设置值
     */
    public static boolean getTracelessSetting(Context context, String settingKey, boolean defValue) {
        // A null context returns false whatever defValue is. Otherwise defValue applies only when
        // the key was never written.
        if (null == context) {
            LogUtils.error(TAG, "getTracelessSetting context null");
            return false;
        }
        // Booleans are stored as 1 or 0 to match updateTracelessSetting. Any stored number other
        // than 1, such as 2, reads as false.
        return SettingsEx.Secure.getIntForUser(context.getContentResolver(), settingKey, defValue ? 1 : 0,
                TYPE_DEF) == 1;
    }

    /**
     * 电话未接通知数量
     *
     * @param context Context
     * @return 电话的通知数量
     */
    public static int getUnreadCalls(Context context) {
        if (null == context) {
            LogUtils.error(TAG, "getUnreadCalls context null");
            return 0;
        }
        // Unlike the other SettingsEx getters, this reads the parallel space user's Secure table,
        // using the id ProfileUtil returns, instead of user 0's.
        int parallelSpaceUserId = ProfileUtil.getParallelSpaceUserId(context);
        return SettingsEx.Secure.getIntForUser(context.getContentResolver(),
            KEY_SETTINGS_SECURE_UNREAD_CALLS, 0, parallelSpaceUserId);
    }

    /**
     * 平行空间开启状态
     *
     * @param context Context
     * @return 是否开启
     */
    public static boolean isSpaceExist(Context context) {
        if (null == context) {
            LogUtils.error(TAG, "setSpaceStatus context null");
            return false;
        }
        // Only a stored SPACE_OPENED (1) counts as open. An unwritten key falls back to
        // SPACE_CLOSED.
        int status = SettingsEx.Secure.getIntForUser(context.getContentResolver(), KEY_SETTINGS_SECURE_SPACE_STUTUS,
                SPACE_CLOSED, TYPE_DEF);
        return (SPACE_OPENED == status);
    }

    /**
     * 深色模式是否开启
     *
     * @param context Context
     * @return boolean 深色模式是否开启
     */
    public static boolean isDarkModeOn(Context context) {
        if (null == context) {
            return false;
        }
        // Reads user 0's System table with a default of 0. Since 0 has no night bits, an unwritten
        // key reads as not dark.
        int mode = SettingsEx.System.getIntForUser(context.getContentResolver(), GLOBAL_CURRENT_UI_MODE,
            0, 0);
        // Example: a stored 0x21 masked with UI_MODE_NIGHT_MASK (0x30) gives 0x20, which is
        // UI_MODE_NIGHT_YES, so the result is true. A stored 0x11 gives 0x10, so the result is
        // false.
        if ((mode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            return true;
        }
        return false;
    }

    /**
     * 是否为双开模式
     *
     * @param context Context
     * @return 是否为双开模式
     */
    public static boolean isDoubleLauncherMode(Context context) {
        if (null == context) {
            LogUtils.error(TAG, "isDoubleLauncherMode context null");
            return false;
        }
        // Settings.Secure.getInt reads for the context's user, not through the user-0 SettingsEx
        // path used by most methods here.
        int value = Settings.Secure.getInt(context.getContentResolver(), LAUNCHER_SPLIT_POSITION,
                LAUNCHER_POSITION_FULL_SCREEN);
        return value != LAUNCHER_POSITION_FULL_SCREEN;
    }

    /**
     * 动画开关状态
     *
     * @param context Context
     * @return 是否有动画被关闭
     */
    public static boolean isAnimationScaleClosed(Context context) {
        if (null == context) {
            LogUtils.error(TAG, "isAnimationScaleClosed context null");
            return false;
        }
        // Each of the three global scales defaults to 1.0 when absent, so only an explicit 0.0
        // counts as closed. The result is true if any one of the three is 0.0. Example: window
        // 1.0, animator duration 0.0 and transition 1.0 give true.
        float animator = Settings.Global.getFloat(context.getContentResolver(), "window_animation_scale",
                WINDOW_ANIMATION_SCALE_DEFAULT);
        float windows = Settings.Global.getFloat(context.getContentResolver(), "animator_duration_scale",
                ANIMATOR_DURATION_SCALE_DEFAULT);
        float transition = Settings.Global.getFloat(context.getContentResolver(), "transition_animation_scale",
                TRANSITION_ANIMATION_SCALE_DEFAULT);
        return animator == ANIMATOR_DURATION_SCALE_CLOSED || windows == WINDOW_ANIMATION_SCALE_CLOSED
                || transition == TRANSITION_ANIMATION_SCALE_CLOSED;
    }

    /**
     * 获取初始dpi值
     *
     * @param context Context
     * @return 初始dpi值
     */
    public static int getDefaultDPI(Context context) {
        if (null == context) {
            return DEFAULT_DPI_VALUE;
        }
        // Reads for the context's user. -1 (DEFAULT_DPI_VALUE) marks both a null context and an
        // unwritten key.
        return Settings.Secure.getInt(context.getContentResolver(), INIT_DPI, DEFAULT_DPI_VALUE);
    }

    /**
     * 是否为儿童模式
     *
     * @param context Context
     * @return 是否为儿童模式
     */
    public static boolean getChildModeStatus(Context context) {
        if (null == context) {
            LogUtils.error(TAG, "getChildModeStatus context null");
            return false;
        }
        // Short-circuits: when ApplicationUtil.isChinaArea is false, the setting is not read and
        // the answer is false. Otherwise only a stored 1 counts, and an absent key gives -1, which
        // is false.
        return ApplicationUtil.isChinaArea()
                && Settings.Secure.getInt(context.getContentResolver(), CHILD_MODE_STATUS,
                DEFAULT_CHILD_MODE_VALUE) == VALUE_CHILD_MODE_OPEN;
    }

    /**
     * 是否为未成年人模式
     *
     * @param context Context
     * @return 是否为未成年人模式
     */
    public static boolean getMinorsModeStatus(Context context) {
        if (null == context) {
            LogUtils.error(TAG, "getMinorsModeStatus context null");
            return false;
        }
        // Same short-circuit as getChildModeStatus. Here an absent key gives 0, which also reads
        // as off.
        return ApplicationUtil.isChinaArea()
                && 1 == Settings.Secure.getInt(context.getContentResolver(), MINORS_MODE,
                DEFAULT_MINORS_MODE_VALUE);
    }

    /**
     * 获取位置防追踪小红点
     *
     * @param context Context
     * @return 位置防追踪小红点设置值
     */
    public static int getPreventLocationTrackRedCircle(Context context) {
        if (null == context) {
            LogUtils.error(TAG, "getPreventLocationTrackRedCircle context null");
            return VALUE_RED_CIRCLE_DEF;
        }
        // When ApplicationUtil.isChinaArea is false, the result is DEF without reading the key, so
        // any stored value is ignored there.
        if (!ApplicationUtil.isChinaArea()) {
            return VALUE_RED_CIRCLE_DEF;
        }
        // Defaults to VALUE_RED_CIRCLE_SHOW, so the badge shows until
        // setPreventLocationTrackRedCircle stores DEF.
        return SettingsEx.Secure.getIntForUser(context.getContentResolver(), KEY_LOCATION_RED_CIRCLE,
            VALUE_RED_CIRCLE_SHOW, TYPE_DEF);
    }

    /**
     * 重置设置数据
     */
    public static void resetSettingDB(Context context) {
        // Each call below checks context for null itself, so a null context turns the reset into a
        // run of logged no-ops. Keys not listed, such as the wallpaper type, lock-type bits, user
        // id and the location, ad, tips and traceless badges, keep their stored values.
        setSpaceStatus(context, SPACE_CLOSED);
        // setLockTime here and setInputMethodType below report on every call, so each reset sends
        // those two reports. setAppNotificationType reports only if the stored type was not
        // already hide.
        setLockTime(context, VALUE_AUTH_FOLLOW_LOCK_SCREEN);
        setAppNotificationType(context, VALUE_HIDE_NOTIFICATION);
        setInputMethodType(context, VALUE_CLEAN_INPUT_METHOD);
        setSimRedCircle(context, VALUE_RED_CIRCLE_DEF);
        setNewUserStatus(context, VALUE_NEW_USER_STATUS_OFF);
        // The what's-new flag is reset to ON, while the new-user flag above is reset to OFF.
        setWhatsNewStatus(context, VALUE_WHATS_NEW_STATUS_ON);
        // All four traceless keys go to 0. The pinch-out key has no constant and is written by its
        // literal name.
        updateTracelessSetting(context, KEY_HIDE_RECENT_TASKS, false);
        updateTracelessSetting(context, KEY_HIDE_SETTING_ENTRY, false);
        updateTracelessSetting(context, KEY_HIDE_PORTAL_ENTRY, false);
        updateTracelessSetting(context, "parallel_space_hide_pinch_out", false);
        // Runs last and turns the anti-peeping switch off.
        closeAntiPeekSwitcher(context);
    }

    /**
     * Writes 0 to the anti-peeping switch with a literal user id of 0, the same user that TYPE_DEF
     * names elsewhere.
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
     * 停用防泄露隐私保护设置项红点
     *
     * @param context 上下文
     */
    public static void setScreenPrivacyProtectRedCircle(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getScreenPrivacyProtectRedCircle context null");
            return;
        }
        // Settings.Secure.putInt writes for the context's user, not through the user-0 SettingsEx
        // path. Only the value 0 is ever written here.
        Settings.Secure.putInt(context.getContentResolver(),
            "parallel_space_screen_privacy_protection_red_circle",
            0);
    }

    /**
     * 设置平行空间开启状态
     *
     * @param context Context
     * @param status 开关状态
     */
    public static void setSpaceStatus(Context context, int status) {
        if (null == context) {
            LogUtils.error(TAG, "setSpaceStatus context null");
            return;
        }
        // Stores status as given. isSpaceExist treats anything other than 1 as closed.
        SettingsEx.Secure.putIntForUser(context.getContentResolver(), KEY_SETTINGS_SECURE_SPACE_STUTUS, status,
            TYPE_DEF);
    }

    /**
     * 通知方式设置
     *
     * @param context          Context
     * @param notificationType 通知方式设置参数
     */
    public static void setAppNotificationType(Context context, int notificationType) {
        if (null == context) {
            LogUtils.error(TAG, "setAppNotificationType context null");
            return;
        }
        // The current value is read before the write so the report fires only on a real change.
        // Writing first would make this comparison always equal.
        if (getAppNotificationType(context) != notificationType) {
            //消息通知变更埋点
            ReportUtil.reportData(992311011,
                "{\"click_event\":%d, \"result\":\"%s\"}",
                3, notificationType);
        }
        SettingsEx.Secure.putIntForUser(context.getContentResolver(), KEY_SETTINGS_SECURE_NOTIFICATION_TYPE,
            notificationType, TYPE_DEF);
    }

    /**
     * 获取应用是否需要鉴权
     *
     * @param context Context
     * @param appAuthNeededKey 鉴权字段
     * @return boolean true-需要鉴权，false-不需要鉴权
     */
    public static boolean isAuthNeeded(Context context, String appAuthNeededKey) {
        // A null context answers false, yet an unwritten key answers true, because its default is
        // VALUE_SETTINGS_SECURE_AUTH_NEEDED.
        if (null == context) {
            LogUtils.error(TAG, "setAuthNeeded context null");
            return false;
        }
        // The caller chooses the key, for example KEY_SETTINGS_SECURE_APP_AUTH_NEEDED. Only a
        // stored 1 counts as needed.
        return SettingsEx.Secure.getIntForUser(context.getContentResolver(), appAuthNeededKey,
            VALUE_SETTINGS_SECURE_AUTH_NEEDED, TYPE_DEF) == VALUE_SETTINGS_SECURE_AUTH_NEEDED;
    }

    /**
     * 获取SIM小红点设置值
     *
     * @param context Context
     * @return SIM小红点设置值
     */
    public static int getSimRedCircle(Context context) {
        if (null == context) {
            LogUtils.error(TAG, "getSimRedCircle context null");
            return VALUE_RED_CIRCLE_DEF;
        }
        // Unlike the location, ad, tips and traceless badges, an unwritten SIM key defaults to
        // DEF, so the SIM badge stays hidden until SHOW is written.
        return SettingsEx.Secure.getIntForUser(context.getContentResolver(), KEY_SIM_RED_CIRCLE,
            VALUE_RED_CIRCLE_DEF, TYPE_DEF);
    }

    /**
     * 新建标志状态获取设置值
     *
     * @param context Context
     * @return 新建标志设置参数
     */
    public static int getWhatsNewStatus(Context context) {
        if (null == context) {
            LogUtils.error(TAG, "getWhatsNewStatus context null");
            // A null context gives OFF, while an unwritten key gives ON, so the two fallbacks
            // differ.
            return VALUE_WHATS_NEW_STATUS_OFF;
        }
        return SettingsEx.Secure.getIntForUser(context.getContentResolver(),
            KEY_SETTINGS_SECURE_WHATS_NEW_STATUS, VALUE_WHATS_NEW_STATUS_ON, TYPE_DEF);
    }

    /**
     * 新建标志状态设置
     *
     * @param context Context
     * @param status 新建标志设置参数
     */
    public static void setWhatsNewStatus(Context context, int status) {
        if (null == context) {
            LogUtils.error(TAG, "setWhatsNewStatus context null");
            return;
        }
        // resetSettingDB writes VALUE_WHATS_NEW_STATUS_ON through this setter.
        SettingsEx.Secure.putIntForUser(context.getContentResolver(),
            KEY_SETTINGS_SECURE_WHATS_NEW_STATUS, status, TYPE_DEF);
    }

    /**
     * Writes only KEY_TRACELESS_RED_CIRCLE. The pinch-out key that getTracelessRedCircle also
     * reads is left unchanged.
     */
    public static void setTracelessRedCircle(Context context, int type) {
        if (context == null) {
            LogUtils.error(TAG, "setPreventLocationTrackRedCircle context null");
            return;
        }
        SettingsEx.Secure.putIntForUser(context.getContentResolver(), KEY_TRACELESS_RED_CIRCLE, type, TYPE_DEF);
    }

    public static int getTracelessRedCircle(Context context) {
        if (null == context) {
            LogUtils.error(TAG, "getPreventLocationTrackRedCircle context null");
            return VALUE_RED_CIRCLE_DEF;
        }
        // When ApplicationUtil.isChinaArea is false, the result is DEF and neither key is read.
        if (!ApplicationUtil.isChinaArea()) {
            return VALUE_RED_CIRCLE_DEF;
        }
        // An unwritten first key defaults to SHOW, so the second key is read only after DEF or
        // some other value has been stored.
        int switchStatus = SettingsEx.Secure.getIntForUser(context.getContentResolver(), KEY_TRACELESS_RED_CIRCLE,
            VALUE_RED_CIRCLE_SHOW, TYPE_DEF);
        // Returns 1 if the first key is 1; otherwise returns the pinch-out key's value.
        return switchStatus == VALUE_RED_CIRCLE_SHOW ? switchStatus : SettingsEx.Secure.getIntForUser(
            context.getContentResolver(), "parallel_space_pinch_out_red_circle", VALUE_RED_CIRCLE_SHOW, TYPE_DEF);
    }

    /**
     * 设置位置防追踪小红点
     *
     * @param context Context
     * @param type 位置防追踪小红点设置值
     */
    public static void setPreventLocationTrackRedCircle(Context context, int type) {
        if (null == context) {
            LogUtils.error(TAG, "setPreventLocationTrackRedCircle context null");
            return;
        }
        // Value read back by getPreventLocationTrackRedCircle, unless ApplicationUtil.isChinaArea
        // is false.
        SettingsEx.Secure.putIntForUser(context.getContentResolver(), KEY_LOCATION_RED_CIRCLE, type, TYPE_DEF);
    }

    /**
     * 设置SIM小红点
     *
     * @param context Context
     * @param type SIM小红点设置值
     */
    public static void setSimRedCircle(Context context, int type) {
        if (null == context) {
            LogUtils.error(TAG, "setSimRedCircle context null");
            return;
        }
        // resetSettingDB writes VALUE_RED_CIRCLE_DEF here, which is also this key's unset default.
        SettingsEx.Secure.putIntForUser(context.getContentResolver(), KEY_SIM_RED_CIRCLE, type, TYPE_DEF);
    }

    /**
     * 输入法设置
     *
     * @param context         Context
     * @param inputMethodType 输入法参数
     */
    public static void setInputMethodType(Context context, int inputMethodType) {
        if (null == context) {
            LogUtils.error(TAG, "setInputMethodType context null");
            return;
        }
        // The write comes first, then a report on every call, whether or not the type changed.
        SettingsEx.Secure.putIntForUser(
            context.getContentResolver(), KEY_SETTINGS_SECURE_INPUT_METHOD_TYPE, inputMethodType,
            TYPE_DEF);
        // 输入法变更上报
        ReportUtil.reportData(992311011,
            "{\"click_event\":%d, \"result\":\"%s\"}", 4,
                inputMethodType);
    }

    /**
     * 设置新用户状态
     *
     * @param context Context
     * @param status  新用户状态
     */
    public static void setNewUserStatus(Context context, int status) {
        if (null == context) {
            LogUtils.error(TAG, "setNewUserStatus context null");
            return;
        }
        // resetSettingDB writes VALUE_NEW_USER_STATUS_OFF through this setter.
        SettingsEx.Secure.putIntForUser(context.getContentResolver(),
            KEY_SETTINGS_SECURE_NEW_USER_STATUS, status, TYPE_DEF);
    }

    /**
     * 设置当前子账号壁纸
     *
     * @param context Context
     * @param type 壁纸类型
     */
    public static void setWallpaperType(Context context, String type) {
        if (null == context) {
            LogUtils.error(TAG, "setWallpaperType context null");
            return;
        }
        // type is passed through as given. If an empty type is stored, getWallpaperType reads it
        // back as WALLPAPER_TYPE_DEFAULT_0.
        SettingsEx.Secure.putStringForUser(context.getContentResolver(),
            KEY_WALLPAPER_TYPE, type, TYPE_DEF);
    }

    /**
     * 设置应用是否需要鉴权
     *
     * @param context Context
     * @param appAuthNeededKey 鉴权字段
     * @param status 是否需要鉴权值
     */
    public static void setAuthNeeded(Context context, String appAuthNeededKey,
        int status) {
        if (null == context) {
            LogUtils.error(TAG, "setAuthNeeded context null");
            return;
        }
        // The same caller-chosen key is read back by isAuthNeeded, where only 1 means needed.
        SettingsEx.Secure.putIntForUser(context.getContentResolver(), appAuthNeededKey, status, TYPE_DEF);
    }

    /**
     * 设置全部应用是否需要鉴权
     *
     * @param context Context
     * @param status 是否需要鉴权值
     */
    public static void setAllAuthNeeded(Context context, int status) {
        if (null == context) {
            LogUtils.error(TAG, "setAuthNeeded context null");
            return;
        }
        // status is stored as given. isAuthNeeded with this key treats only 1 as needed.
        SettingsEx.Secure.putIntForUser(context.getContentResolver(), KEY_SETTINGS_SECURE_APP_AUTH_NEEDED, status,
            TYPE_DEF);
        // Also passes status to ParallelSpaceSettingBaseActivity.setAuthNeeded, whereas
        // setAuthNeeded with the same key only writes the setting.
        ParallelSpaceSettingBaseActivity.setAuthNeeded(status);
    }

    /**
     * 重置前台应用列表
     *
     * @param context
     */
    public static void resetForegroundAppList(Context context) {
        if (null == context) {
            LogUtils.error(TAG, "setAuthType context null");
            return;
        }
        // Writes an empty string rather than deleting the key, so readers get an empty value, not
        // a missing entry.
        SettingsEx.Secure.putStringForUser(context.getContentResolver(), KEY_SETTINGS_SECURE_APP_FOREGROUND,
            "", TYPE_DEF);
    }

    /**
     * 重置加密锁支持类型
     *
     * @param context
     */
    public static void resetAuthType(Context context) {
        if (null == context) {
            LogUtils.error(TAG, "setAuthType context null");
            return;
        }
        // Clears every lock-type bit at once. Unlike setAuthType, it posts no BiometricBindTask
        // and sends no report.
        SettingsEx.Secure.putIntForUser(context.getContentResolver(), AUTH_TYPE,
                0,
                TYPE_DEF);
    }

    /**
     * 设置防追踪设置项
     *
     * @param context Context
     * @param settingKey 防追踪设置项的key.
     * @param isOpen 是否开启
     */
    public static void updateTracelessSetting(Context context, String settingKey, boolean isOpen) {
        if (null == context) {
            LogUtils.error(TAG, "updateTracelessSetting context null");
            return;
        }
        // 1 or 0 is the encoding that getTracelessSetting expects.
        SettingsEx.Secure.putIntForUser(context.getContentResolver(), settingKey, isOpen ? 1 : 0, TYPE_DEF);
    }

    /**
     * 设置加密锁支持类型
     *
     * @param context
     * @param value 是否开启该类型
     * @param type 加密锁类型，密码或者生物特征
     */
    public static void setAuthType(Context context, boolean value, int type) {
        if (null == context) {
            LogUtils.error(TAG, "setAuthType context null");
            return;
        }
        // Read-modify-write on the stored bit set. Example: stored 0b01, type 0b10 and value true
        // give 0b11. Then type 0b01 with value false gives 0b11 & ~0b01 = 0b10.
        int authType;
        if (value) {
            authType = getAuthType(context) | type;
        } else {
            authType = getAuthType(context) & (~type);
        }
        // The combined bit set is stored before the task is posted, so the task receives the same
        // authType that was written.
        SettingsEx.Secure.putIntForUser(context.getContentResolver(), AUTH_TYPE, authType,
                TYPE_DEF);
        // Posting queues BiometricBindTask on AuthUtil.bindHandler, so it runs after this method
        // returns. It receives the single changed type, the full new bit set and whether that type
        // was turned on.
        AuthUtil.bindHandler.post(new BiometricBindTask(context, type, authType, value));
        // Reports the toggled type and its new on or off state, not the whole bit set.
        ReportUtil.reportSetCode(value, type);
    }

    /**
     * 设置主空间的SIM卡ICCID
     *
     * @param context Context
     * @param iccid SIM卡ICCID
     */
    public static void setSimIccidMainSpace(Context context, String iccid) {
        // A null context or a null or empty ICCID skips the write, so this method cannot clear the
        // stored value.
        if (null == context || TextUtils.isEmpty(iccid)) {
            LogUtils.error(TAG, "setSimIccidMainSpace context or iccid null");
            return;
        }
        SettingsEx.Secure.putStringForUser(context.getContentResolver(),
                "sim_iccid_main_space", iccid, TYPE_DEF);
    }

    /**
     * 设置平行空间的SIM卡ICCID
     *
     * @param context Context
     * @param iccid SIM卡ICCID
     */
    public static void setSimIccidParallelSpace(Context context, String iccid) {
        if (null == context || TextUtils.isEmpty(iccid)) {
            LogUtils.error(TAG, "setSimIccidParallelSpace context or iccid null");
            return;
        }
        // Written under a key distinct from the main-space one, so the two ICCIDs are stored
        // separately.
        SettingsEx.Secure.putStringForUser(context.getContentResolver(),
                "sim_iccid_parallel_sapce", iccid, TYPE_DEF);
    }

    /**
     * 设置平行空间userId，-10000为无效userId
     *
     * @param context Context
     * @param userId userId
     */
    public static void setSpaceUserId(Context context, int userId) {
        if (null == context) {
            LogUtils.error(TAG, "setSpaceStatus context null");
            return;
        }
        // -10000 is the invalid id. Example: stored 10 and new 11 writes -10000, then 11, so
        // anything observing the key sees two changes. Stored -10000 or unwritten, with new 11,
        // writes 11 once. New -10000 skips this block and writes -10000 directly.
        if (userId != -10000) {
            int userIdInner = SettingsEx.Secure.getIntForUser(context.getContentResolver(),
                    KEY_SETTINGS_SECURE_SPACE_USERID,
                    -10000,
                    TYPE_DEF);
            if (userIdInner != -10000) {
                SettingsEx.Secure.putIntForUser(context.getContentResolver(),
                        KEY_SETTINGS_SECURE_SPACE_USERID,
                        -10000,
                        TYPE_DEF);
            }
        }
        // ret holds the result of this final write only. The result of the intermediate -10000
        // write is not kept.
        boolean ret = SettingsEx.Secure.putIntForUser(context.getContentResolver(),
                KEY_SETTINGS_SECURE_SPACE_USERID,
                userId,
                TYPE_DEF);
        // Logs the write result and whether the id written was -10000, not the id itself.
        LogUtils.info(TAG, "set userId:" + ret + " userid is invalid:" + (userId == -10000));
    }

    /**
     * 设置提示小红点
     *
     * @param context Context
     * @param type 设置的状态
     */
    public static void setTipsRedCircle(Context context, int type) {
        if (null == context) {
            LogUtils.error(TAG, "setTipsRedCircle context null");
            return;
        }
        // Value read back by getTipsRedCircle, which applies no area check.
        SettingsEx.Secure.putIntForUser(context.getContentResolver(), KEY_TIPS_RED_CIRCLE, type, TYPE_DEF);
    }

    /**
     * 获取提示小红点
     *
     * @param context Context
     * @return 提示小红点设置值
     */
    public static int getTipsRedCircle(Context context) {
        if (null == context) {
            LogUtils.error(TAG, "getTipsRedCircle context null");
            return VALUE_RED_CIRCLE_DEF;
        }
        // No area check here, unlike the location, ad and traceless badges. An unwritten key
        // defaults to SHOW.
        return SettingsEx.Secure.getIntForUser(context.getContentResolver(), KEY_TIPS_RED_CIRCLE,
            VALUE_RED_CIRCLE_SHOW, TYPE_DEF);
    }

    /**
     * 设置广告追踪小红点
     *
     * @param context
     * @param type
     */
    public static void setPreventAdTrackRedCircle(Context context, int type) {
        if (null == context) {
            LogUtils.error(TAG, "setPreventAdTrackRedCircle context null");
            return;
        }
        // Value read back by getPreventAdTrackRedCircle, unless ApplicationUtil.isChinaArea is
        // false.
        SettingsEx.Secure.putIntForUser(context.getContentResolver(), KEY_AD_RED_CIRCLE, type, TYPE_DEF);
    }

    /**
     * 获取广告追踪小红点
     *
     * @param context
     * @return
     */
    public static int getPreventAdTrackRedCircle(Context context) {
        if (null == context) {
            LogUtils.error(TAG, "getPreventAdTrackRedCircle context null");
            return VALUE_RED_CIRCLE_DEF;
        }
        // When ApplicationUtil.isChinaArea is false, the result is DEF without reading the key.
        if (!ApplicationUtil.isChinaArea()) {
            return VALUE_RED_CIRCLE_DEF;
        }
        return SettingsEx.Secure.getIntForUser(context.getContentResolver(), KEY_AD_RED_CIRCLE,
            VALUE_RED_CIRCLE_SHOW, TYPE_DEF);
    }

    /**
     * 获取SettingsSecure的uri
     *
     * @param key
     * @return
     */
    public static Uri getSettingSecureUri(String key) {
        // Builds the content URI for a Secure key, the form
        // ContentResolver.registerContentObserver takes. It does not read the value. Pick the
        // namespace the key is stored in, such as getSettingGlobalUri for
        // KEY_SETTINGS_GLOBAL_UNREAD_SMS.
        return Settings.Secure.getUriFor(key);
    }

    /**
     * 获取SettingsGlobal的uri
     *
     * @param key
     * @return
     */
    public static Uri getSettingGlobalUri(String key) {
        // Global-namespace counterpart, for keys such as KEY_SETTINGS_GLOBAL_UNREAD_SMS and the
        // animation scales.
        return Settings.Global.getUriFor(key);
    }

    /**
     * 获取SettingsSystem的uri
     *
     * @param key
     * @return
     */
    public static Uri getSettingSystemUri(String key) {
        // System-namespace counterpart, for keys such as GLOBAL_CURRENT_UI_MODE, which
        // isDarkModeOn reads from the System table.
        return Settings.System.getUriFor(key);
    }

}
