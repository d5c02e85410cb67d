/*
 * Chooses black or white text for the launcher from the wallpaper. The default wallpaper type
 * always gives white. Any other wallpaper is drawn to a bitmap and passed to HwColorPicker, and
 * its Widget color is compared against two fixed ARGB values to pick black or white.
 */
package com.hihonor.parallelspace.launcher.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.hihonor.android.hwcolorpicker.HwColorPicker;
import com.hihonor.parallelspace.common.util.GraphicUtil;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;

import parallel.LogUtils;
import parallel.WallpaperCache;

/**
 * 壁纸颜色算法
 *
 */
public class TextColorPicker {
    private static final int BLACK_1 = 0xff333333;
    private static final int DIFF_COLOR_SIDE = 0xff001f33;

    /**
     * 获取默认文字颜色
     *
     * @return 默认文字颜色（白色）
     */
    public static int getDefaultTextColor() {
        return Color.WHITE;
    }

    /**
     * 获取文字颜色，非默认壁纸时根据壁纸取色，否则使用默认白色文字
     *
     * @param activity 当前界面
     * @return 文字颜色
     */
    public static int getTextColor(Activity activity) {
        if (activity == null) {
            return Color.WHITE;
        }
        int textColor;
        if (SettingsDbUtil.getWallpaperType(activity).equals("type_default_0")) {
            textColor = getDefaultTextColor();
        } else {
            Bitmap wallpaper = GraphicUtil.drawableToBitmap(
                    WallpaperCache.getInstance().getCurrentWallpaper(activity));
            int rgtColor = getTextColorForWallpaper(wallpaper);
            // This is a plain signed int comparison of ARGB values, so opaque colors order by
            // their RGB part: 0xff00102a is below DIFF_COLOR_SIDE and gives black, 0xff808080
            // gives white, and BLACK_1 gives black by the equality test.
            if (rgtColor == BLACK_1 || rgtColor < DIFF_COLOR_SIDE) {
                textColor = Color.BLACK;
            } else {
                textColor = Color.WHITE;
            }
        }
        return textColor;
    }

    private static int getTextColorForWallpaper(Bitmap bitmap) {
        // When the picker is disabled, white (-1 as an int) is returned, and it is not below
        // DIFF_COLOR_SIDE, so getTextColor falls back to white text.
        int color = Color.WHITE;
        if (HwColorPicker.isEnable()) {
            color = HwColorPicker.processBitmap(bitmap).get(HwColorPicker.ResultType.Widget);
            LogUtils.info("TextColorPicker", "bitmap color is " + Integer.toHexString(color));
        }
        return color;
    }
}
