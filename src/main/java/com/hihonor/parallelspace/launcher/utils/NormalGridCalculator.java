/*
 * Computes the classic launcher grid. The row count is the available height divided by an 82 dp
 * row converted with dip2px, then clamped by window mode. In multi-window mode, the limits depend
 * on whether the folder is expanded or the screen is in portrait, and otherwise on landscape. The
 * activity's layoutMode chooses the icon size, margin and default column count, and Tibetan text
 * is capped at 45.
 */
package com.hihonor.parallelspace.launcher.utils;

import android.content.res.Configuration;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.util.ScreenUtil;
import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;

/**
 * 经典方式行列数判断计算
 */
public class NormalGridCalculator extends BaseGridCalculator {
    private static final int DEFAULT_ITEM_VALUE = 82;
    private static final int DEFAULT_LIST_ROW_NUM_LANDSCAPE = 1;
    private static final int DEFAULT_LIST_ROW_NUM = 2;
    private static final int DEFAULT_GRID_NUM_FREEDOM = 4;

    private static final float TIBETAN_MAX_FONT_SIZE = 45;

    private static final int DEFAULT_GRID_NUM_FREEDOM_LANDSCAPE = 3;

    public NormalGridCalculator(@NonNull ParallelSpaceLauncherActivity launcherActivity) {
        super(launcherActivity);
    }

    @Override
    public LauncherGridViewDimen calcGridViewDimen(int gridWidth, int gridHeight, int columnNum, int rowNum) {
        // For a non-positive size or a missing activity, the requested columns and rows are
        // returned unchanged.
        if (gridWidth <= 0 || gridHeight <= 0 || mLauncherActivity == null) {
            return setGridViewDimen(columnNum, rowNum);
        }
        Configuration config = mLauncherActivity.getResources().getConfiguration();
        WindowManager wm = mLauncherActivity.getWindowManager();
        if (config == null || wm == null) {
            return setGridViewDimen(columnNum, rowNum);
        }
        int defHeight = LauncherDisplayUtil.dip2px(mLauncherActivity, mDefaultItemValue);
        // Casting to int floors the quotient. For example, 1000 px over a 246 px row gives 4 rows.
        int realRowNum = (int) (gridHeight / (float) defHeight);
        if (ScreenUtil.isInMultiWindowMode(mLauncherActivity)) {
            if (ScreenUtil.isFolderExpanded()
                || !ScreenUtil.isLandscape(mLauncherActivity)) {
                // With the folder expanded or in portrait, rows are clamped to the range 1 to 2.
                // In landscape multi-window without an expanded folder, the next branch forces
                // exactly 1 row.
                realRowNum = Math.min(DEFAULT_LIST_ROW_NUM, Math.max(realRowNum, DEFAULT_LIST_ROW_NUM_LANDSCAPE));
            } else {
                realRowNum = DEFAULT_LIST_ROW_NUM_LANDSCAPE;
            }
        } else {
            // Full screen: at least 1 row, and at most the requested rowNum. A raw value of 4 with
            // rowNum 3 gives 3, and a raw value of 0 gives 1.
            realRowNum = Math.min(Math.max(realRowNum, DEFAULT_LIST_ROW_NUM_LANDSCAPE), rowNum);
        }
        return setGridViewDimen(columnNum, realRowNum);
    }

    @Override
    public int getAppIconSize() {
        // Any layoutMode other than FIRST_LAYOUT uses the _5 icon dimension.
        if (mLauncherActivity.layoutMode == FIRST_LAYOUT) {
            return LauncherDisplayUtil.applyDimensionFromDp(mLauncherActivity, R.dimen.custom_launcher_item_image_size);
        } else {
            return LauncherDisplayUtil.applyDimensionFromDp(mLauncherActivity, R.dimen.custom_launcher_item_image_size_5);
        }
    }

    @Override
    public float getAppTextSize() {
        return adapterTextSize(TIBETAN_MAX_FONT_SIZE);
    }

    @Override
    public int getBottomHeight() {
        // Each part is truncated separately by applyDimensionFromDp before they are added.
        return LauncherDisplayUtil.applyDimensionFromDp(mLauncherActivity, R.dimen.custom_hotseat_height)
            + LauncherDisplayUtil
            .applyDimensionFromDp(mLauncherActivity, R.dimen.custom_navi_indicator_parent_height);
    }

    @Override
    public int getBottomHeightWithoutDock() {
        return LauncherDisplayUtil.applyDimensionFromDp(mLauncherActivity, R.dimen.custom_navi_indicator_parent_height);
    }

    @Override
    public int getDefaultColumnSize() {
        int viewPager = mLauncherActivity.layoutMode;
        // Only SECOND_LAYOUT gets 5 columns. Every other mode, including unknown ones, gets 4.
        switch (viewPager) {
            case SECOND_LAYOUT:
                return COLUMN_NUMBER_FIVE;
            case THIRD_LAYOUT:
            case FIRST_LAYOUT:
            default:
                return COLUMN_NUMBER_FOUR;
        }

    }

    @Override
    public int getDefaultRowHeight() {
        return LauncherDisplayUtil.dip2px(mLauncherActivity, mDefaultItemValue);
    }

    @Override
    public int getDefaultRowNumber(int layoutHeight) {
        int defKpi = DEFAULT_GRID_NUM;
        if (mLauncherActivity == null) {
            // Without an activity, no pixel conversion is possible, so the minimum of 3 is
            // returned.
            return DEFAULT_GRID_MIN_NUM;
        }
        int defaultRaw = (int) (layoutHeight / (float) LauncherDisplayUtil.dip2px(mLauncherActivity,
            mDefaultItemValue));
        if (ScreenUtil.isInMultiWindowMode(mLauncherActivity)) {
            if (ScreenUtil.isFolderExpanded()
                || !ScreenUtil.isLandscape(mLauncherActivity)) {
                // Clamps the count to 3 to 4. For example, a raw value of 6 gives 4, and a raw
                // value of 1 gives 3.
                defKpi =
                    Math.min(
                        DEFAULT_GRID_NUM_FREEDOM, Math.max(defaultRaw, DEFAULT_GRID_MIN_NUM));
            } else {
                // Because the lower bound equals the upper bound of 3, this branch returns 3
                // whatever the raw value is.
                defKpi = Math.min(DEFAULT_GRID_NUM_FREEDOM_LANDSCAPE,
                    Math.max(defaultRaw, DEFAULT_GRID_MIN_NUM));
            }
        } else {
            // Full screen: clamps the count to 1 to 5. A raw value of 2 stays 2, which makes
            // isShowViewPager return true.
            defKpi = Math.min(DEFAULT_GRID_NUM, Math.max(defaultRaw, ROW_NUMBER_ONE));
        }
        return defKpi;
    }

    @Override
    public int getDefaultRowValue() {
        return DEFAULT_ITEM_VALUE;
    }

    @Override
    public int getHotSeatContainerHeight() {
        return LauncherDisplayUtil.applyDimensionFromDp(mLauncherActivity, R.dimen.custom_hotseat_height);
    }

    @Override
    public int getMarginStart() {
        int viewPager = mLauncherActivity.layoutMode;
        int dimResId;
        // The full-screen folder check comes first, so there the layoutMode does not affect the
        // margin.
        if (ScreenUtil.isFolderFullScreen(mLauncherActivity)) {
            dimResId = R.dimen.custom_launcher_margin_start;
        } else if (viewPager == FIRST_LAYOUT) {
            dimResId = R.dimen.custom_launcher_margin_start_first_layout;
        } else {
            dimResId = R.dimen.custom_launcher_margin_start_second_layout;
        }
        return LauncherDisplayUtil.applyDimensionFromDp(mLauncherActivity, dimResId);
    }
}
