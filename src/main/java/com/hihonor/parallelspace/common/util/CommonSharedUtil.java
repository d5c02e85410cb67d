/*
 * Holds process-wide display density values that callers store through the setters and read back
 * through the getters, and derives window size and density from an Activity to configure an
 * HwColumnRelativeLayout. The static fields are volatile, so a value set on one thread is seen on
 * others; until set, both read as 0.
 */
package com.hihonor.parallelspace.common.util;

import android.app.Activity;
import android.view.WindowManager;

import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnRelativeLayout;

import java.math.BigDecimal;

/**
 * 共享信息数据管理类
 *
 */
public class CommonSharedUtil {
    private static final BigDecimal EXPENSE = new BigDecimal("0.0");

    private static final float FLOAT_FLAG = 0.000001F;

    private static final String TAG = "CommonSharedUtil";

    private static volatile int sDensityDpi;

    private static volatile float sDensity;

    private CommonSharedUtil() {
    }

    /**
     * 获取屏幕比例
     *
     * @param activity
     *            对应的Activity
     * @return sDensity
     */
    public static float getDensity(Activity activity) {
        if (activity == null) {
            // A null activity gives 0, which setConfigureColumn treats as invalid.
            return 0;
        }
        return activity.getResources().getDisplayMetrics().density;
    }

    public static float getDensity() {
        return sDensity;
    }

    /**
     * 获取屏幕密度(dpi)
     *
     * @return sDensityDpi
     */
    public static int getDensityDpi() {
        return sDensityDpi;
    }

    public static int getLayoutHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getLayoutWidth(Activity activity) {
        if (activity == null) {
            return 0;
        }
        // This is the width from the window layout params; match-parent resolves to the display width in pixels.
        int width = activity.getWindow().getAttributes().width;
        if (width == WindowManager.LayoutParams.MATCH_PARENT) {
            return activity.getResources().getDisplayMetrics().widthPixels;
        }
        // Any other width from the window params is returned unchanged.
        return width;
    }

    /**
     * 初始化分栏配置
     *
     * @param activity
     *            传入的activity对象
     * @param columnLayout
     *            分栏的layout页面
     */
    public static void setConfigureColumn(Activity activity,
            HwColumnRelativeLayout columnLayout) {
        if ((activity == null) || (columnLayout == null)) {
            return;
        }
        int layoutWidth = getLayoutWidth(activity);
        int layoutHeight = getLayoutHeight(activity);
        float density = getDensity(activity);
        // new BigDecimal(float) keeps the exact binary value; subtracting 0.0 and comparing with
        // 0.000001 rejects zero or negative densities. Example: density 2.75 passes, 0 returns
        // early.
        BigDecimal difference = new BigDecimal(density);
        if (layoutWidth == 0 || layoutHeight == 0
            || difference.subtract(EXPENSE).floatValue() < FLOAT_FLAG) {
            return;
        }
        columnLayout.configureColumn(layoutWidth, layoutHeight, density);
    }

    /**
     * 设置屏幕密度
     *
     * @param density
     *            屏幕密度
     */
    public static void setDensity(float density) {
        sDensity = density;
    }

    /**
     * 设置屏幕dpi, SharedUtil 生命周期与进程保持一致，无需要清除老数据
     *
     * @param density
     *            屏幕dpi
     */
    public static void setDensityDpi(int density) {
        sDensityDpi = density;
    }
}
