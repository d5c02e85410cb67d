package com.hihonor.parallelspace.common.util;

import parallel.LogUtils;

import parallel.GlobalContext;

import android.content.Context;
import android.text.format.Formatter;
import android.util.TypedValue;

import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数量处理工具类
 */
public final class DataProcessUtil {
    private static final String SPACE_STRING = " ";
    private static final String EMPTY_STRING = "";
    private static final String LANGUAGE_KOREAN = "ko";

    private static final String TAG = "DataProcess ";

    private DataProcessUtil() {
    }

    /**
     * 获取LargerNumber
     *
     * @param para1 para1
     * @param para2 para2
     * @return 两者中的较大值
     */
    public static int getMaxValue(int para1, int para2) {
        return (para1 > para2) ? para1 : para2;
    }

    /**
     * 获取SmallNumber
     *
     * @param para1 para1
     * @param para2 para2
     * @return 两者中的较小值
     */
    public static int getMinValue(int para1, int para2) {
        return (para1 < para2) ? para1 : para2;
    }

    /**
     * 获取SmallNumber
     *
     * @param para1 para1
     * @param para2 para2
     * @return 两者中的较小值
     */
    public static float getMinValue(float para1, float para2) {
        // Float.compare orders NaN above every value and -0.0 below 0.0, so getMinValue(NaN, 1f)
        // returns 1f.
        return (Float.compare(para1, para2) < 0) ? para1 : para2;
    }

    /**
     * 格式化文件大小
     *
     * @param context  context
     * @param fileSize fileSize
     * @return 返回文件大小
     */
    public static String formatFileSize(Context context, long fileSize) {
        if (context == null) {
            return EMPTY_STRING;
        }
        // Formats with the global context; the passed context is only checked for null. For
        // Korean, spaces are removed, so "1.50 MB" becomes "1.50MB".
        String sizeString = Formatter.formatFileSize(GlobalContext.getThemedAppContext(), fileSize);
        String language = Locale.getDefault().getLanguage();
        if (language.equals(LANGUAGE_KOREAN)) {
            sizeString = sizeString.replace(SPACE_STRING, EMPTY_STRING);
        }
        return sizeString;
    }

    /**
     * dip 转换为 px
     *
     * @param context 上下文对象
     * @param dp      传入的dp长度
     * @return 传出的px
     */
    public static int dip2px(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        // The cast truncates toward zero: 10dp at density 2.625 is 26.25, returned as 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
            context.getResources().getDisplayMetrics());
    }

    /**
     * 将数字字符串转为浮点数
     *
     * @param value        待转换的数字字符串
     * @param defaultValue 转换发生异常时的默认值
     * @return 结果
     */
    public static float string2Float(String value, float defaultValue) {
        try {
            // Only NumberFormatException falls back to defaultValue, so value must not be null.
            return Float.parseFloat(value);
        } catch (NumberFormatException err) {
            LogUtils.error(TAG, "string2Float NumberFormatException" + err.getMessage());
            return defaultValue;
        }
    }

    /**
     * 获取特定字符串中数字的正则表达式
     *
     * @param specificStr 特定字符串
     * @return 特定字符串中的数字
     */
    @Nullable
    public static String getNumbers(String specificStr) {
        if (specificStr == null) {
            return null;
        }
        String regEx = "\\d+";
        Pattern pattern = Pattern.compile(regEx);
        Matcher result = pattern.matcher(specificStr);
        // Returns only the first run of digits: "v12.34" yields "12", and text with no digits
        // yields null.
        if (result.find()) {
            return result.group(0);
        }
        return null;
    }
}
