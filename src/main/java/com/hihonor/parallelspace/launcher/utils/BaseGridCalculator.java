/*
 * Abstract base for sizing the launcher's app grid. Subclasses supply sizes derived from
 * dimensions, such as icon size, text size, bottom heights, margins and default row and column
 * counts. The base adds shared layout constants, a Tibetan text-size cap, the view-pager decision
 * built on getDefaultRowNumber and getBottomHeight, and the LauncherGridViewDimen holder. The
 * constructor calls the abstract getDefaultRowValue, so any override runs before the subclass's
 * own instance fields are initialized.
 */
package com.hihonor.parallelspace.launcher.utils;

import androidx.annotation.NonNull;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;

import java.util.Locale;

/**
 * 绘制展示框架父类定义
 */
public abstract class BaseGridCalculator {
    /**
     * 默认配置
     */
    public static final int DEFAULT_GRID_NUM = 5;
    public static final int DEFAULT_GRID_MIN_NUM = 3;
    public static final int DEFAULT_ROW_NUM = 3;
    public static final int COLUMN_NUMBER_FOUR = 4;
    public static final int COLUMN_NUMBER_FIVE = 5;
    public static final int COLUMN_NUMBER_SIX = 6;
    public static final int ROW_NUMBER_ONE = 1;
    public static final int GRID_MIN_NUM = 2;
    public static final int FIRST_LAYOUT = 0;
    public static final int SECOND_LAYOUT = 1;
    public static final int THIRD_LAYOUT = 2;
    public static final int INVALID_LAYOUT_CONFIG = -1;
    public static final String CONFIG_APP_BIG_ICON_SIZE = "ro.config.app_big_icon_size";
    public static final String TIBETAN_LANGUAGE_CODE = "bo";
    /**
     * Read once, when the class initializes. It is -1 (INVALID_LAYOUT_CONFIG) when the system
     * property is absent or cannot be read as an int.
     */
    public static final int VALUE_CONFIG_APP_BIG_ICON_SIZE = SystemPropertiesEx
            .getInt(CONFIG_APP_BIG_ICON_SIZE, INVALID_LAYOUT_CONFIG);
    public static final String TAG = "LauncherGridViewUtil";
    /**
     * Row height in dp, taken from getDefaultRowValue at construction. Subclasses convert it to
     * pixels with dip2px.
     */
    public final int mDefaultItemValue;
    public ParallelSpaceLauncherActivity mLauncherActivity;

    public BaseGridCalculator(@NonNull ParallelSpaceLauncherActivity launcherActivity) {
        this.mLauncherActivity = launcherActivity;
        this.mDefaultItemValue = getDefaultRowValue();
    }

    /**
     * 计算单元格列数和行数
     *
     * @param gridWidth GRID宽
     * @param gridHeight GRID高
     * @param columnNum 列数
     * @param rowNum 行数
     * @return LauncherGridViewDimen
     */
    public abstract LauncherGridViewDimen calcGridViewDimen(
        int gridWidth, int gridHeight, int columnNum, int rowNum);

    /**
     * 获取应用iconsize
     *
     * @return icon size
     */
    public abstract int getAppIconSize();

    /**
     * 获取textsize
     *
     * @return text size
     */
    public abstract float getAppTextSize();

    /**
     * Scales the body3 text dimension through applyDimensionFromSp. The result is capped at
     * maxTextSize only when the default language is "bo"; all other languages keep the scaled size
     * even if it is larger.
     */
    public float adapterTextSize(float maxTextSize) {
        float textSize = LauncherDisplayUtil.applyDimensionFromSp(mLauncherActivity,
            R.dimen.magic_text_size_body3);
        if (TIBETAN_LANGUAGE_CODE.equals(Locale.getDefault().getLanguage())) {
            if (textSize > maxTextSize) {
                textSize = maxTextSize;
            }
        }
        return textSize;
    }

    /**
     * 获取hotseat的高度
     *
     * @return hotseatcontainer size
     */
    public abstract int getHotSeatContainerHeight();

    /**
     * 获取底部高度
     *
     * @return hotseatTotalHeight size
     */
    public abstract int getBottomHeight();

    /**
     * 获取底部高度
     *
     * @return getBottomHeightWithoutDock
     */
    public abstract int getBottomHeightWithoutDock();

    /**
     * 判断是否显示VIEWPAGE
     *
     * @param realGridHeight 实际GRID高
     * @return 是否显示VIEWPAGE
     */
    public boolean isShowViewPager(int realGridHeight) {
        // Removes the bottom area from the grid height before asking the subclass how many rows
        // fit. Example with NormalGridCalculator outside multi-window: 600 px remaining and a 246
        // px row give 2 rows, which is fewer than 3, so the pager is shown.
        int rawType = getDefaultRowNumber(realGridHeight - getBottomHeight());
        return rawType < DEFAULT_ROW_NUM;
    }

    /**
     * 获取图标边距
     *
     * @return margin size
     */
    public abstract int getMarginStart();

    /**
     * setGridViewDimen
     *
     * @param columnNum columnNum
     * @param rowNum rowNum
     * @return LauncherGridViewDimen
     */
    public LauncherGridViewDimen setGridViewDimen(int columnNum, int rowNum) {
        // Stores the values as given, with no range check.
        LauncherGridViewDimen gridViewDimen = new LauncherGridViewDimen();
        gridViewDimen.mColumnNum = columnNum;
        gridViewDimen.mRowNum = rowNum;
        return gridViewDimen;
    }

    /**
     * getDefaultRowSize
     *
     * @return int
     */
    public int getDefaultRowSize() {
        return DEFAULT_ROW_NUM;
    }

    /**
     * 获取默认列
     *
     * @return 默认列
     */
    public abstract int getDefaultColumnSize();

    /**
     * 获取图标底高
     *
     * @return 图标底高
     */
    public abstract int getDefaultRowHeight();

    /**
     * 获取默认行
     *
     * @param layoutHeight 布局高
     * @return 默认行
     */
    public abstract int getDefaultRowNumber(int layoutHeight);

    /**
     * 获取默认行高值(dp)
     *
     * @return 默认行高值
     */
    public abstract int getDefaultRowValue();

    /**
     * 获得启动器网格视图尺寸的大小，如列数和行数
     */
    public static final class LauncherGridViewDimen {
        /**
         * Written only by setGridViewDimen in the enclosing class. Both fields read 0 until then.
         */
        private int mColumnNum;
        private int mRowNum;

        /**
         * getColumnNum
         *
         * @return int
         */
        public int getColumnNum() {
            return mColumnNum;
        }

        /**
         * getRowNum
         *
         * @return int
         */
        public int getRowNum() {
            return mRowNum;
        }
    }
}
