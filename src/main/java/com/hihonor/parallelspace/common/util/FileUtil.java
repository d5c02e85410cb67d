/*
 * File helpers: closing without throwing, deleting one file, renaming with logged failures, and
 * two low-storage checks on the data directory. isMemoryLow compares usable space with a threshold
 * built from global settings by getMemoryLowThreshold, while isDBMemoryLow uses a fixed 10 MiB
 * floor.
 */
package com.hihonor.parallelspace.common.util;

import parallel.LogUtils;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;

/**
 * 文件操作工具类
 */
public class FileUtil {
    private static final String TAG = "FileUtilCommon";

    /**
     * Cap used when the global setting is absent; 500*1024*1024 = 524288000 fits in int before
     * widening to long.
     */
    private static final long DEFAULT_THRESHOLD_MAX_BYTES = 500 * 1024 * 1024;

    private static final int DEFAULT_STORAGE_THRESHOLD_PERCENT_LOW = 5;

    private static final int PERCENT_DIVISOR = 100;

    private static final String SYS_STORAGE_THRESHOLD_PERCENTAGE =
        "sys_storage_threshold_percentage";

    private static final String SYS_STORAGE_THRESHOLD_MAX_BYTES =
        "sys_storage_threshold_max_bytes";

    private static final long DEFAULT_DB_MIN_BYTES = 10 * 1024 * 1024;

    /**
     * 关闭对象
     *
     * @param closeable 可关闭对象
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Throwable is caught, so even errors thrown by close are logged and swallowed.
            closeable.close();
        } catch (Throwable error) {
            LogUtils.error(TAG, "close fail." + error.getMessage());
        }
    }

    /**
     * 删除文件
     *
     * @param filePath 将要删除文件的路径
     * @return 文件删除结果。true：删除成功；false：删除失败。
     */
    public static boolean deleteSingleFile(String filePath) {
        // An empty path and a missing file both count as success since nothing is left to delete;
        // an existing directory is refused with false.
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.warn(TAG, "deleteSingleFile path is null, nothing to delete");
            return true;
        }
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return file.delete();
        } else if (file.exists()) {
            LogUtils.warn(TAG, "deleteSingleFile not file.");
            return false;
        } else {
            LogUtils.warn(TAG, "deleteSingleFile file doesn't exist.");
            return true;
        }
    }

    /**
     * 获取缓存空间的阈值
     *
     * @param context 上下文对象
     * @param path 文件路径
     * @return 阈值大小
     */
    private static long getMemoryLowThreshold(Context context, File path) {
        // 平台支持设置阈值百分比配置，如果没有设置，则走默认值5%
        int percent = Settings.Global.getInt(context.getContentResolver(),
            SYS_STORAGE_THRESHOLD_PERCENTAGE, DEFAULT_STORAGE_THRESHOLD_PERCENT_LOW);
        // Example: 128 GiB total at 5% gives about 6.4 GiB, which the 500 MiB cap below cuts to
        // 524288000 bytes.
        long sysThreshold = path.getTotalSpace() * percent / PERCENT_DIVISOR;

        // 在上述基础上，平台还可以设置上限，超过阈值上限也不能生效
        long defaultThresholdMaxBytes = Settings.Global.getLong(context.getContentResolver(),
            SYS_STORAGE_THRESHOLD_MAX_BYTES, DEFAULT_THRESHOLD_MAX_BYTES);

        return Math.min(sysThreshold, defaultThresholdMaxBytes);
    }

    /**
     * 检测数据库可用空间是否不足
     *
     * @param context 上下文对象
     * @return 可用空间不足返回true
     */
    public static boolean isDBMemoryLow(Context context) {
        File dataPath = Environment.getDataDirectory();
        // True when fewer than 10485760 bytes (10 MiB) are usable on the data partition.
        return dataPath.getUsableSpace() < DEFAULT_DB_MIN_BYTES;
    }

    /**
     * 检测可用空间是否低于阈值
     *
     * @param context 上下文对象
     * @return 可用空间低于阈值返回true
     */
    public static boolean isMemoryLow(Context context) {
        File dataPath = Environment.getDataDirectory();
        long threshold = getMemoryLowThreshold(context, dataPath);
        // Usable space counts only what this app may write, which can be less than the free space.
        return dataPath.getUsableSpace() < threshold;
    }

    /**
     * 重命名文件路径
     *
     * @param fileSrc 源文件路径
     * @param fileTarget 目标文件路径
     */
    public static void renameFile(File fileSrc, File fileTarget) {
        if (fileSrc == null || fileTarget == null) {
            LogUtils.error(TAG, "error fileSrc is null or fileTarget is null");
            return;
        }
        try {
            // renameTo signals failure by returning false rather than throwing; both failure paths
            // only log, so callers cannot tell success from failure.
            boolean isReName = fileSrc.renameTo(fileTarget);
            if (!isReName) {
                LogUtils.error(TAG, "rename file failed.");
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "rename file exception");
        }
    }
}
