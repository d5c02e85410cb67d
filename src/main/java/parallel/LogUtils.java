/*
 * Logging wrapper that writes every message under one shared tag, with the caller's tag and a
 * colon prefixed to the text. The static block builds the tag and sets the info and debug switches
 * from system properties once, at class load. info and debug check those switches; error and warn
 * always log.
 */
package parallel;

import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.parallelspace.common.util.ApplicationUtil;

/**
 * 处理log输出
 */
public final class LogUtils {
    /**
     * 标签，HnParallelSpace_versionCode
     */
    public static final String TAG;

    /**
     * debug日志开关
     */
    public static boolean debugEnabled = false;

    /**
     * 标致位
     */
    public static boolean infoEnabled = true;

    static {
        // Tag is "HnParallelSpace_" plus the version code; if the lookup fails the code stays
        // empty.
        StringBuilder builder = new StringBuilder("HnParallelSpace_");
        // GlobalContext must already be able to supply a context when this class loads, because
        // the tag is built here.
        TAG = builder.append(ApplicationUtil.getCurrentVersionCode(GlobalContext.getThemedAppContext())).toString();
        // log level
        debugEnabled = SystemPropertiesEx.getBoolean("msc.config.log",false);
        // Info logging is on when ro.logsystem.usertype is 3 or 5; the default of 1 leaves it off
        // unless ro.debuggable is true.
        boolean isTable = SystemPropertiesEx.getInt("ro.logsystem.usertype", 1) == 3
                || SystemPropertiesEx.getInt("ro.logsystem.usertype", 1) == 5;
        infoEnabled = isTable || SystemPropertiesEx.getBoolean("ro.debuggable", false);
        boolean moduleLog = SystemPropertiesEx.getBoolean("msc.config.module_log", false);
        // module_log alone is not enough; the tag must also be loggable at the level. The OR keeps
        // a switch that is already true.
        debugEnabled = debugEnabled || (moduleLog && Log.isLoggable(TAG, Log.DEBUG));
        infoEnabled = infoEnabled || (moduleLog && Log.isLoggable(TAG, Log.INFO));
    }

    public static void info(String tag, String msg){
        if (!infoEnabled) {
            return;
        }
        // Example: info("Foo", "bar") writes "Foo:bar" under TAG.
        StringBuilder sb = new StringBuilder();
        sb.append(tag).append(":").append(msg);
        Log.i(TAG, sb.toString());
    }
    public static void debug(String tag, String msg){
        if (!debugEnabled) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(tag).append(":").append(msg);
        Log.d(TAG, sb.toString());
    }
    /**
     * No switch is checked, so errors and warnings are written on every build.
     */
    public static void error(String tag, String msg){
        StringBuilder sb = new StringBuilder();
        sb.append(tag).append(":").append(msg);
        Log.e(TAG, sb.toString());
    }
    public static void warn(String tag, String msg){
        StringBuilder sb = new StringBuilder();
        sb.append(tag).append(":").append(msg);
        Log.w(TAG, sb.toString());
    }
}
