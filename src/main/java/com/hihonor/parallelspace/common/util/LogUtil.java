package com.hihonor.parallelspace.common.util;

import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * LogUtil 打印log
 *
 */
public class LogUtil {
    /**
     * Evaluated once at class load from the global context at that moment. All output uses this
     * single tag.
     */
    private static final String TAG = "HnParallelSpace_" + ApplicationUtil
            .getCurrentVersionCode(GlobalContext.getContext());
    private static final String LOG_SEPARATOR = ":";
    private static boolean sIsHwDebug = false;
    private static boolean sIsHwInfo = true;

    static {
        sIsHwDebug = SystemPropertiesEx.getBoolean("msc.config.log", false);
        // Info logging is on when the log user type is 3 or 5, or on a debuggable build.
        sIsHwInfo = SystemPropertiesEx.getInt("ro.logsystem.usertype", 1) ==
                3 || SystemPropertiesEx.getInt("ro.logsystem.usertype", 1) == 5 ||
                SystemPropertiesEx.getBoolean("ro.debuggable", false);
        boolean isModuleDebug = SystemPropertiesEx.getBoolean("msc.config.module_log", false);
        // The module flag alone is not enough. Log.isLoggable must also pass for the shared tag.
        // TAG is declared above, so it is set before this block runs.
        sIsHwDebug = sIsHwDebug
                || (isModuleDebug && Log.isLoggable(TAG, Log.DEBUG));
        sIsHwInfo = sIsHwInfo
                || (isModuleDebug && Log.isLoggable(TAG, Log.INFO));
    }

    /**
     * 打印info 信息
     *
     * @param tag String
     * @param message String
     */
    public static void info(final String tag, final String message) {
        if (sIsHwInfo) {
            // The caller's tag becomes a prefix joined by ":".
            Log.i(TAG, tag + LOG_SEPARATOR + message);
        }
    }

    /**
     * 打印debug 信息
     *
     * @param tag String
     * @param message String
     */
    public static void debug(String tag, String message) {
        if (sIsHwDebug) {
            Log.d(TAG, tag + LOG_SEPARATOR + message);
        }
    }

    /**
     * 打印verbose 信息
     *
     * @param tag String
     * @param message String
     */
    public static void verbose(String tag, String message) {
        if (sIsHwDebug) {
            Log.v(TAG, tag + LOG_SEPARATOR + message);
        }
    }

    /**
     * 打印warn 信息
     *
     * @param tag String
     * @param message String
     */
    public static void warn(String tag, String message) {
        // Warn and error are written regardless of the debug and info flags.
        Log.w(TAG, tag + LOG_SEPARATOR + message);

    }

    /**
     * 打印 error信息
     *
     * @param tag String
     * @param message String
     */
    public static void error(final String tag, final String message) {
        Log.e(TAG, tag + LOG_SEPARATOR + message);
    }

}
