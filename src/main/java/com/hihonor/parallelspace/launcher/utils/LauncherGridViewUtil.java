/*
 * Process-wide singleton that holds the active grid calculator and the app-label text color for
 * views to read. The size getters forward to the calculator and return 0 until setGridCalculator
 * is called. The text color starts as white.
 */
package com.hihonor.parallelspace.launcher.utils;

import android.graphics.Color;

import androidx.annotation.NonNull;

/**
 * 单例，获取不同类型
 */
public class LauncherGridViewUtil {
    /**
     * Volatile so the double-checked lock in getInstance never lets another thread see a partly
     * built instance.
     */
    private static volatile LauncherGridViewUtil sInstance;

    private BaseGridCalculator mGridCalculator;
    private int mTextColor = Color.WHITE;

    private LauncherGridViewUtil() {
    }

    /**
     * getInstance
     *
     * @return LauncherGridViewUtil
     */
    public static LauncherGridViewUtil getInstance() {
        // The unlocked first check skips synchronization once the instance exists. The second
        // check stops two threads that both passed the first check from each creating an instance.
        if (sInstance == null) {
            synchronized (LauncherGridViewUtil.class) {
                if (sInstance == null) {
                    sInstance = new LauncherGridViewUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * getAppIconSize
     *
     * @return int
     */
    public int getAppIconSize() {
        if (mGridCalculator == null) {
            return 0;
        }
        return mGridCalculator.getAppIconSize();
    }

    /**
     * getMarginStart
     *
     * @return int
     */
    public int getMarginStart() {
        if (mGridCalculator == null) {
            return 0;
        }
        return mGridCalculator.getMarginStart();
    }

    /**
     * 为适配文件夹的颜色变化
     *
     * @return int
     */
    public int getTextColor() {
        return mTextColor;
    }

    /**
     * getTextSize
     *
     * @return float
     */
    public float getTextSize() {
        if (mGridCalculator == null) {
            return 0;
        }
        return mGridCalculator.getAppTextSize();
    }

    /**
     * 设置网格计算方式
     *
     * @param gridCalculator 具体哪一种类型计算
     */
    public void setGridCalculator(@NonNull BaseGridCalculator gridCalculator) {
        // Replaces any earlier calculator, and later getter calls use the new one.
        this.mGridCalculator = gridCalculator;
    }

    /**
     * setTextColor
     *
     * @param textColor 字体颜色
     */
    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
    }
}
