/*
 * Computes grid measurements for the tablet launcher: column count from the activity's layoutMode,
 * a row count from a height, hotseat and bottom heights, side margins, icon size and text size.
 * Most results come from dimension resources or dp values converted to pixels, and many depend on
 * ScreenUtil's full-screen, landscape and free-form checks, so they change with the window
 * configuration. calcGridViewDimen ties the pieces together: it takes the column count from
 * getDefaultColumnSize and a second count from the width, clamps that count into [1, baseRowNum],
 * and passes both to setGridViewDimen.
 */
package com.hihonor.parallelspace.launcher.utils;

import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.util.ScreenUtil;
import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;

/**
 * Grid calculator for tablet layouts
 */
public class TabletGridCalculator extends BaseGridCalculator {
    public static final int DOUBLE_VALUE = 2;
    public static final float MARGIN_BORDER_WIDTH_RATE = 0.8f;
    private static final int DEFAULT_ITEM_VALUE = 100;
    private static final float TIBETAN_MAX_FONT_SIZE = 35.0f;
    private static final int COLUMN_NUMBER_SEVEN = 7;

    public TabletGridCalculator(@NonNull ParallelSpaceLauncherActivity activity) {
        super(activity);
    }

    @Override
    public int getDefaultColumnSize() {
        // layoutMode 0 gives 7 columns, 1 gives 6, and any other value gives 5; getMarginStart,
        // getAppIconSize and calcGridViewDimen all divide by this count.
        switch (mLauncherActivity.layoutMode) {
            case 0:
                return COLUMN_NUMBER_SEVEN;
            case 1:
                return 6;
            default:
                return 5;
        }
    }

    @Override
    public int getDefaultRowNumber(int height) {
        // Without an activity there is no display density for the dp conversion, so a fixed 3 rows
        // is returned.
        if (mLauncherActivity == null) {
            return 3;
        }
        // Truncates the height divided by one item's pixel height, then clamps the result to 1..5;
        // for example, 1000 px over 100 dp at density 2 (200 px) gives 5, and a height smaller
        // than one item still gives 1.
        int defaultRowNumber = Math.max((int) (
            (float) height / LauncherDisplayUtil.dip2px(mLauncherActivity, mDefaultItemValue)), 1);
        defaultRowNumber = Math.min(5, defaultRowNumber);
        return defaultRowNumber;
    }

    @Override
    public int getDefaultRowValue() {
        return DEFAULT_ITEM_VALUE;
    }

    @Override
    public int getDefaultRowHeight() {
        return LauncherDisplayUtil.dip2px(mLauncherActivity, mDefaultItemValue);
    }

    @Override
    public int getHotSeatContainerHeight() {
        // Full screen in portrait uses the portrait hotseat dimension; landscape or a
        // non-full-screen window uses the general one.
        return ScreenUtil.isFullScreen(mLauncherActivity)
            && !ScreenUtil.isLandscape(mLauncherActivity) ? LauncherDisplayUtil
            .applyDimensionFromDp(mLauncherActivity, R.dimen.custom_hotseat_height_portrait)
            : LauncherDisplayUtil
                .applyDimensionFromDp(mLauncherActivity, R.dimen.custom_hotseat_height);
    }

    @Override
    public int getBottomHeight() {
        // Makes the same hotseat choice as getHotSeatContainerHeight, then adds the navigation
        // indicator area below it.
        int hotseatHeight = ScreenUtil.isFullScreen(mLauncherActivity)
            && !ScreenUtil.isLandscape(mLauncherActivity) ? LauncherDisplayUtil
            .applyDimensionFromDp(mLauncherActivity, R.dimen.custom_hotseat_height_portrait)
            : LauncherDisplayUtil.applyDimensionFromDp(mLauncherActivity, R.dimen.custom_hotseat_height);
        return hotseatHeight + LauncherDisplayUtil
            .applyDimensionFromDp(mLauncherActivity, R.dimen.custom_navi_indicator_parent_height);
    }

    @Override
    public int getBottomHeightWithoutDock() {
        return LauncherDisplayUtil
            .applyDimensionFromDp(mLauncherActivity, R.dimen.custom_navi_indicator_parent_height);
    }

    /**
     * 起始边距，横屏全屏时按屏幕宽度计算
     *
     * @return margin start/end
     */
    @Override
    public int getMarginStart() {
        int marginStart;
        if (ScreenUtil.isLandscape(mLauncherActivity) && ScreenUtil.isFullScreen(mLauncherActivity)) {
            // Treats each side margin as 0.8 of a column slot, so the width holds columns + 1.6
            // slots; a 2000 px screen with 7 columns gives 2000*0.8/8.6 = 186 px.
            marginStart =
                (int) (ScreenUtil.getScreenWidthByDisplayMetrics(mLauncherActivity) * MARGIN_BORDER_WIDTH_RATE
                    / (getDefaultColumnSize() + DOUBLE_VALUE * MARGIN_BORDER_WIDTH_RATE));
        } else {
            marginStart = LauncherDisplayUtil
                .applyDimensionFromDp(mLauncherActivity, R.dimen.magic_dimens_element_horizontal_large);
        }
        return marginStart;
    }

    @Override
    public float getAppTextSize() {
        return adapterTextSize(TIBETAN_MAX_FONT_SIZE);
    }

    @Override
    public int getAppIconSize() {
        // Full screen, or no activity, always uses the big icon size without measuring.
        if (mLauncherActivity == null || ScreenUtil.isFullScreen(mLauncherActivity)) {
            return VALUE_CONFIG_APP_BIG_ICON_SIZE;
        }
        View dragLayer = mLauncherActivity.dragLayer;
        if (dragLayer == null) {
            return VALUE_CONFIG_APP_BIG_ICON_SIZE;
        }
        // Uses the same columns + 1.6 divisor as the landscape margin; a 1200 px drag layer with 6
        // columns gives 157.9. If that is below VALUE_CONFIG_APP_BIG_ICON_SIZE, twice the xsmall
        // horizontal spacing is subtracted. Otherwise the big size is used.
        double iconSize = dragLayer.getWidth() / (getDefaultColumnSize() + 1.6);
        if (iconSize < VALUE_CONFIG_APP_BIG_ICON_SIZE) {
            return (int) (iconSize - LauncherDisplayUtil
                .applyDimensionFromDp(mLauncherActivity, R.dimen.magic_dimens_element_horizontal_xsmall)
                * DOUBLE_VALUE);
        } else {
            return VALUE_CONFIG_APP_BIG_ICON_SIZE;
        }
    }

    @Override
    public LauncherGridViewDimen calcGridViewDimen(int height, int width, int baseColumnNum,
        int baseRowNum) {
        // Invalid sizes, or a missing activity or configuration, return the caller's base
        // dimensions unchanged.
        if (height <= 0 || width <= 0 || mLauncherActivity == null) {
            return setGridViewDimen(baseColumnNum, baseRowNum);
        }
        if (mLauncherActivity.getResources().getConfiguration() == null) {
            return setGridViewDimen(baseColumnNum, baseRowNum);
        }
        int columnNum = getDefaultColumnSize();
        int rowValueCopy;
        // A free-form window divides the width by icon size plus the floating-window margin;
        // otherwise the width is divided by one item's pixel size.
        if (ScreenUtil.isFreeFormWindowMode(mLauncherActivity)) {
            int margin = LauncherDisplayUtil.applyDimensionFromDp(mLauncherActivity,
                R.dimen.custom_floating_window_margin);
            rowValueCopy = width / (getAppIconSize() + margin);
        } else {
            rowValueCopy = (int) ((float) width / LauncherDisplayUtil.dip2px(mLauncherActivity, mDefaultItemValue));
        }
        // The count is clamped to at least 1 and at most baseRowNum; for example, 900 px over 200
        // px items gives 4, which is cut to 3 when baseRowNum is 3.
        rowValueCopy = Math.max(rowValueCopy, 1);
        rowValueCopy = Math.min(rowValueCopy, baseRowNum);
        return setGridViewDimen(columnNum, rowValueCopy);
    }
}
