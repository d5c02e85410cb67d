// Stand-in for the UI kit's logger (com.hihonor.uikit.hnlogger.widget.HnLogger).
package com.hihonor.uikit.hnlogger.widget;

import android.util.Log;

/**
 * Log helper of the UI kit; hands on to {@link Log}.
 */
public final class HnLogger {
    private HnLogger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
