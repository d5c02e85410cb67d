package com.hihonor.parallelspace.spacemanager.interfaces;

import java.util.Map;

/**
 * this is to notify owner of progress and result of apks' transferring
 *
 */
public interface ApkTransCb {
    /**
     * onBeginEvent
     *
     * @param apkName apkName
     */
    void onBeginEvent(String apkName);

    /**
     * onEndEvent
     *
     * @param apkName apkName
     * @param result result
     */
    void onEndEvent(String apkName, int result);

    /**
     * onProgress
     *
     * @param progress float
     */
    void onProgress(float progress);

    /**
     * onResult
     *
     * @param result result
     * @param extras extras
     */
    void onResult(int result, Map<String, Integer> extras);
}
