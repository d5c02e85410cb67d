// Stand-in for the UI kit's widget helpers (com.hihonor.uikit.hwcommon.utils.HwWidgetUtils).
package com.hihonor.uikit.hwcommon.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Widget helpers of the UI kit.
 */
public final class HwWidgetUtils {
    private HwWidgetUtils() {
    }

    /**
     * Whether the context's configuration is in night mode.
     *
     * @param context the context whose configuration is read
     * @return true in dark mode
     */
    public static boolean isDarkMode(Context context) {
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
