/*
 * Computes a grid's column count, column spacing and item size from the activity's display width.
 * The column count is chosen by device kind: the TAH product, a folded full screen, a tablet in
 * portrait or landscape, or otherwise how many 90dp icons fit. That count is clamped to between 4
 * and 10. The item size is the width left after the gaps, split evenly across the columns. Without
 * an activity, configuration or window manager, it returns 4 columns, spacing 2 and size 228, as
 * raw pixel values that are not converted from dp.
 */
package com.hihonor.parallelspace.filemanager.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.parallelspace.common.util.DataProcessUtil;
import com.hihonor.parallelspace.common.util.ScreenUtil;

/**
 * 计算GridView的工具类
 *
 */
public class GridViewUtil {
    // 是否为TAH设备
    private static final boolean IS_TAH_DEVICE = "TAH".equals(SystemPropertiesEx.get("ro.build.product", ""));

    // 默认padding值
    private static final int DEFAULT_PADDING = 0;
    // 默认列间距
    private static final int DEFAULT_COLUMN_SPACE = 2;
    // 默认item的大小
    private static final int DEFAULT_ITEM_SIZE = Math.round(228);
    // 默认图标像素
    private static final int DEFAULT_IMAGE_VALUE = 90;

    /**
     * Column counts per device kind. The tablet landscape count, 10, also serves as the upper
     * bound in the clamp.
     */
    private static final int NUM_OF_TABLET_PORTRAIT = 6;
    private static final int NUM_OF_FOLD_LANDSCAPE = 7;
    private static final int NUM_OF_TABLET_LANDSCAPE = 10;
    private static final int NUM_OF_TAH = 4;
    private static final int DEFAULT_NUM = 4;
    private static final int DEFAULT_PADDING_NUM = 2;

    private GridViewUtil() {

    }

    /**
     * 计算GridView横向、竖向间距以及 item 大小
     *
     * @param activity Activity
     * @return GridViewDimen
     */
    public static GridViewDimen calcGridViewDimen(Activity activity) {
        if (activity == null) {
            return setGridViewDimen(DEFAULT_NUM, DEFAULT_COLUMN_SPACE, DEFAULT_ITEM_SIZE);
        }

        Configuration configuration = activity.getResources().getConfiguration();
        if (configuration == null) {
            return setGridViewDimen(DEFAULT_NUM, DEFAULT_COLUMN_SPACE, DEFAULT_ITEM_SIZE);
        }

        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager windowManager = activity.getWindowManager();
        if (windowManager == null) {
            return setGridViewDimen(DEFAULT_NUM, DEFAULT_COLUMN_SPACE, DEFAULT_ITEM_SIZE);
        }
        // The metrics come from the default display in its current orientation, so widthPixels
        // changes when the screen rotates.
        windowManager.getDefaultDisplay().getMetrics(outMetrics);

        // 默认图标像素
        float imageSize = DataProcessUtil.dip2px(activity, DEFAULT_IMAGE_VALUE);
        float displayWidth = outMetrics.widthPixels;

        int numColumns = DEFAULT_NUM;
        // Both large and xlarge screen layouts count as a tablet.
        boolean isTablet = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        // The order matters. A TAH device or a folded full screen is checked before the tablet
        // test, so either overrides the tablet column counts.
        if (IS_TAH_DEVICE) {
            numColumns = NUM_OF_TAH;
        } else if (ScreenUtil.isFolderFullScreen(activity)) {
            numColumns = NUM_OF_FOLD_LANDSCAPE;
        } else if (isTablet) {
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                numColumns = NUM_OF_TABLET_PORTRAIT;
            } else {
                numColumns = NUM_OF_TABLET_LANDSCAPE;
            }
        } else {
            // On a phone 1080px wide at density 3, the icon is 270px, so 1080/270 gives 4 columns.
            // The cast truncates, so 1079px would give 3.
            numColumns = (int) (displayWidth / imageSize);
        }

        // Clamps to 4..10. The phone estimate of 3 from the example above becomes 4, and a very
        // wide screen that fits 14 icons becomes 10.
        int tmp = Math.max(numColumns, DEFAULT_NUM);
        numColumns = Math.min(tmp, NUM_OF_TABLET_LANDSCAPE);

        // 列间距
        int columnSpace = DataProcessUtil.dip2px(activity, DEFAULT_COLUMN_SPACE);

        // 获取多列内容时GridView列间距和padding
        int totalPadding = (DEFAULT_PADDING_NUM * DEFAULT_PADDING);
        // At 1080px width, 4 columns and a 2dp gap of 6px at density 3, with padding 0: (1080 - 0
        // - 3*6)/4 = 265.5, which rounds to 266.
        int itemSize = Math.round((displayWidth - totalPadding - ((numColumns - 1) * columnSpace)) / numColumns);

        return setGridViewDimen(numColumns, columnSpace, itemSize);
    }

    /**
     * Fills a new GridViewDimen directly. Its fields have no setters, so this is the only place
     * they are written.
     */
    private static GridViewDimen setGridViewDimen(int numColumns, int columnSpace, int itemSize) {
        GridViewDimen gridViewDimen = new GridViewDimen();
        gridViewDimen.mColumnNum = numColumns;
        gridViewDimen.mColumnSpace = columnSpace;
        gridViewDimen.mGridItemSize = itemSize;
        return gridViewDimen;
    }

    /**
     * GridView 的尺寸
     *
     */
    public static final class GridViewDimen {

        /*
         * 列数
         */
        private int mColumnNum;

        /*
         * 列间距
         */
        private int mColumnSpace;

        /*
         * item大小
         */
        private int mGridItemSize;

        /**
         * 获取列数
         *
         * @return 列数
         */
        public int getColumnNum() {
            return mColumnNum;
        }

        /**
         * 获取列间距
         *
         * @return 列间距
         */
        public int getColumnSpace() {
            return mColumnSpace;
        }

        /**
         * 获取item大小
         *
         * @return item大小
         */
        public int getGridItemSize() {
            return mGridItemSize;
        }
    }

}
