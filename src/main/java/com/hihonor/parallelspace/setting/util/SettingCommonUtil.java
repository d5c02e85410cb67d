package com.hihonor.parallelspace.setting.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 通用工具
 */
public class SettingCommonUtil {

    /**
     * 判断数组index的合法性
     *
     * @param array 数组
     * @param index 下标
     * @return 是否合法
     */
    public static boolean isValidIndex(int[] array, int index) {
        // A null array or a negative index gives false rather than throwing. For example, index 3
        // in a length-3 array is invalid.
        return array != null && index >= 0 && index < array.length;
    }

    /**
     * 索引是否合法 判空 进行是否在列表的大小判断
     *
     * @param array 列表
     * @param index 索引
     * @return 是否合法
     */
    public static boolean isValidIndex(String[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }

    /**
     * isValidIndex
     *
     * @param list 列表
     * @param index 索引
     * @param <E> E
     *
     * @return 是否合法
     */
    public static <E> boolean isValidIndex(List<E> list, int index) {
        return list != null && index >= 0 && index < list.size();
    }

    /**
     * 获取资源图片对应的uri
     *
     * @param context context
     * @param resourceId resourceId
     * @return Uri
     */
    public static Uri getUri(@NonNull Context context, int resourceId) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.getPackageName())
                .appendPath(String.valueOf(resourceId))
                .build();
    }
}
