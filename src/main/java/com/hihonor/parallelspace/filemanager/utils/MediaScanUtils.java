package com.hihonor.parallelspace.filemanager.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.parallelspace.common.Constants;
import parallel.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;

/**
 * 媒体文件扫描工具类
 *
 */
public final class MediaScanUtils {
    private static final String TAG = "MediaScanUtils";
    private static final int MAX_FOLDER_SIZE = 10;
    private static final String HW_ACTION_MEDIA_SCAN = "android.intent.action.MEDIA_SCANNER_SCAN_FILE";
    private static final String URL_PREFIX = "file://";

    private MediaScanUtils() {

    }

    /**
     * 扫描多个文件夹,如果文件夹数量大于MAX_FOLDER_SIZE，则执行整个大文件夹的扫描
     *
     * @param context Context
     * @param mediaScanPaths 待识别的多个文件夹
     */
    public static void notifyMediaScanPaths(Context context, HashSet<String> mediaScanPaths) {
        if (context == null) {
            return;
        }
        // 如果文件夹过多，就直接扫描其所在的存储根目录
        if (mediaScanPaths.size() <= MAX_FOLDER_SIZE) {
            for (String value : mediaScanPaths) {
                notifyMediaScan(context, value);
            }
        } else {
            // The loop stops at the first path under USER_SPACE_PATH or EXTERNAL_STORAGE_PATH and
            // scans that root. Paths visited earlier that match neither prefix are scanned one by
            // one. HashSet order is unspecified, so which of them are visited first can vary.
            for (String key1 : mediaScanPaths) {
                // 外部存储
                if (key1.startsWith(Constants.USER_SPACE_PATH)) {
                    notifyMediaScan(context, Constants.USER_SPACE_PATH);
                    break;
                }
                // 内部存储
                if (key1.startsWith(Constants.EXTERNAL_STORAGE_PATH)) {
                    notifyMediaScan(context, Constants.EXTERNAL_STORAGE_PATH);
                    break;
                }
                // 一般情况执行下面代码不会出现，以防万一添加以下
                notifyMediaScan(context, key1);
            }
        }
    }

    /**
     * 通知系统扫描文件夹,包括子文件夹
     *
     * @param context Context
     * @param folder 待扫描文件夹
     */
    public static void notifyMediaScanFolder(Context context, File folder) {
        if (context == null) {
            return;
        }
        try {
            // getCanonicalPath resolves symbolic links and ".." segments, so the prefix check in
            // notifyMediaScan compares real paths.
            String path = folder.getCanonicalPath();
            notifyMediaScan(context, path);
        } catch (IOException exception) {
            LogUtils.error(TAG, "notifyMediaScanFolder: Scan folder IOException.");
        }
    }

    /**
     * 通知系统扫描单个文件夹,不包括子文件夹
     *
     * @param context Context
     * @param scannedFilePath 待扫描文件夹
     */
    public static void notifyMediaScan(Context context, String scannedFilePath) {
        if ((context == null) || (scannedFilePath == null)) {
            return;
        }
        LogUtils.info(TAG, "notifyMediaScan: Notify scan:" + scannedFilePath);
        Intent intent = new Intent();
        intent.setAction(HW_ACTION_MEDIA_SCAN);
        intent.setData(Uri.parse(URL_PREFIX + scannedFilePath));
        // owner is true when the external storage constant is null or the path lies outside it. A
        // path under EXTERNAL_STORAGE_PATH gives false and takes the plain sendBroadcast route.
        boolean owner = Constants.EXTERNAL_STORAGE_PATH == null
                || !scannedFilePath.startsWith(Constants.EXTERNAL_STORAGE_PATH);
        sendRealBroadcast(context, intent, owner);
    }

    // 真正的发送扫描广播，针对内部存储区路径只能发送给当前用户，针对外部存储区路径需要发送给其他用户来扫描
    // 参数 owner 确保了可以正常收到操作所有者用户的扫描广播
    private static void sendRealBroadcast(Context context, Intent intent, boolean owner) {
        if (context == null) {
            return;
        }
        // 只需要发送给操作所有者
        if (owner) {
            // Sends the intent as the user given by UserHandleEx.SYSTEM instead of the calling
            // context's user.
            context.sendBroadcastAsUser(intent, UserHandleEx.SYSTEM);
        } else {
            context.sendBroadcast(intent);
        }
    }
}
