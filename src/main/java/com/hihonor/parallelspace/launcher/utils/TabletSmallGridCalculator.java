/*
 * Adjusts TabletGridCalculator for smaller tablets with fewer columns, a smaller item value and a
 * body3 text size capped at 30. The inherited margin, icon and grid methods call these overrides,
 * so they pick up the smaller column counts.
 */
package com.hihonor.parallelspace.launcher.utils;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;

/**
 * 小尺寸平板网格计算
 *
 */
public class TabletSmallGridCalculator extends TabletGridCalculator {
    private static final int DEFAULT_ITEM_VALUE = 82;

    private static final float TIBETAN_MAX_FONT_SIZE = 30.0f;

    public TabletSmallGridCalculator(@NonNull ParallelSpaceLauncherActivity activity) {
        super(activity);
    }

    @Override
    public int getDefaultColumnSize() {
        // Only layoutMode 1 gives 5 columns; every other mode, including 0, gives 6.
        switch (mLauncherActivity.layoutMode) {
            case 1:
                return 5;
            default:
                return 6;
        }
    }

    @Override
    public int getDefaultRowValue() {
        return DEFAULT_ITEM_VALUE;
    }

    @Override
    public float getAppTextSize() {
        float textSize = LauncherDisplayUtil
            .applyDimensionFromSp(mLauncherActivity, R.dimen.magic_text_size_body3);
        // Caps the converted body3 size at 30 without going through the parent's adapterTextSize.
        return Math.min(textSize, TIBETAN_MAX_FONT_SIZE);
    }
}
