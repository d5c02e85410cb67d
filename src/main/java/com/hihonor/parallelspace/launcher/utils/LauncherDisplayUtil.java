/*
 * Converts dimension resources and dp values to pixel counts. Each conversion rescales from the
 * current density to the density that ScreenUtil reports as default, then applies a resolution
 * ratio from global settings. Every converter computes value × defDpi × ratio / srcDpi. For
 * example, if ScreenUtil returned 320 for a density of 480 and the ratio were 1, then 120 px would
 * become 80. A null context yields 0, or a ratio of 1.
 */
package com.hihonor.parallelspace.launcher.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.TypedValue;

import com.hihonor.parallelspace.common.util.ScreenUtil;

/**
 * LauncherDisplayUtil
 *
 * 桌面分辨输入工具类
 */

public class LauncherDisplayUtil {
    private static final int DEFAULT_VALUE_INT = 0;

    private static final float DEFAULT_VALUE_FLOAT = 0.0f;

    private static final float RESOLUTION_RATIO_DEFAULT = 1;

    private static final int RESOLUTION_MODE_LOW = 1;

    private static final int RESOLUTION_MODE_MIDDLE = 2;

    private static final int RESOLUTION_MODE_DEFAULT = 3;

    private static final String APS_DISPLAY_RESOLUTION = "aps_display_resolution";

    private static final String APS_LOW_RESOLUTION_RATIO = "aps_low_resolution_ratio";

    private static final String APS_MIDDLE_RESOLUTION_RATIO = "aps_middle_resolution_ratio";

    /**
     * applyDimensionFromDp
     *
     * @param context Context
     * @param resId resId
     * @return int
     */
    public static int applyDimensionFromDp(Context context, int resId) {
        // Valid resource ids are positive, so a zero or negative id returns 0 without touching
        // resources.
        if (context == null || resId <= DEFAULT_VALUE_INT) {
            return DEFAULT_VALUE_INT;
        }
        int srcDpi = context.getResources().getConfiguration().densityDpi;
        int defDpi = ScreenUtil.getDefaultDensityDpi(srcDpi);
        float ratio = getResolutionRatio(context);
        // The int cast truncates toward zero, so 80.9 becomes 80.
        return (int) (context.getResources().getDimension(resId) * defDpi * ratio / srcDpi);
    }

    /**
     * applyDimensionFromSp
     *
     * @param context Context
     * @param resId resId
     * @return float
     */
    public static float applyDimensionFromSp(Context context, int resId) {
        if (context == null) {
            return DEFAULT_VALUE_FLOAT;
        }

        // Unlike applyDimensionFromDp, this neither checks resId nor truncates the result.
        float dimension = context.getResources().getDimension(resId);
        int srcDpi = context.getResources().getConfiguration().densityDpi;
        int defDpi = ScreenUtil.getDefaultDensityDpi(srcDpi);
        float ratio = getResolutionRatio(context);
        return dimension * defDpi * ratio / srcDpi;
    }

    /**
     * 将dip或dp值转换为px值
     *
     * @param context Context
     * @param dpValue dpValue
     * @return int
     */
    public static int dip2px(Context context, float dpValue) {
        if (context == null) {
            return DEFAULT_VALUE_INT;
        }

        // First converts dp to px with the display's own density, then applies the same rescaling
        // as the other converters.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            dpValue, context.getResources().getDisplayMetrics());
        int srcDpi = context.getResources().getConfiguration().densityDpi;
        int defDpi = ScreenUtil.getDefaultDensityDpi(srcDpi);
        float ratio = getResolutionRatio(context);
        return (int) (px * defDpi * ratio / srcDpi);
    }

    /**
     * getResolutionRatio
     *
     * @param context Context
     * @return float
     */
    public static float getResolutionRatio(Context context) {
        if (context == null) {
            return RESOLUTION_RATIO_DEFAULT;
        }
        float ratio = RESOLUTION_RATIO_DEFAULT;
        // A missing setting gives mode 3, so the ratio stays 1. Any mode other than 1 or 2 also
        // leaves it at 1.
        int mode = Settings.Global.getInt(context.getContentResolver(),
            APS_DISPLAY_RESOLUTION, RESOLUTION_MODE_DEFAULT);
        if (mode == RESOLUTION_MODE_LOW) {
            // A missing ratio setting for the selected mode falls back to 1.
            ratio = Settings.Global.getFloat(context.getContentResolver(),
                APS_LOW_RESOLUTION_RATIO, RESOLUTION_RATIO_DEFAULT);
        } else if (mode == RESOLUTION_MODE_MIDDLE) {
            ratio = Settings.Global.getFloat(context.getContentResolver(),
                APS_MIDDLE_RESOLUTION_RATIO, RESOLUTION_RATIO_DEFAULT);
        }
        return ratio;
    }
}
