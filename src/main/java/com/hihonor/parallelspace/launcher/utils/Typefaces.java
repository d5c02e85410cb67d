/*
 * Caches Typeface objects by font file path, so each file is loaded once per process. get is
 * synchronized, which makes its check-then-load-then-put sequence atomic across threads.
 */
package com.hihonor.parallelspace.launcher.utils;

import android.graphics.Typeface;

import parallel.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 字体缓存
 *
 */
public class Typefaces {
    private static final Map<String, Typeface> CACHE;
    private static final String TAG = "Typefaces ";

    static {
        CACHE = new ConcurrentHashMap<>(8);
    }

    private Typefaces() {
    }

    /**
     * 获取字体
     *
     * @param path 字体路径
     * @return 字体
     */
    public static synchronized Typeface get(String path) {
        // A failed load is logged and returns null without storing anything, so a later call for
        // the same path tries to load it again.
        if (!CACHE.containsKey(path)) {
            try {
                CACHE.put(path, Typeface.createFromFile(path));
            } catch (Exception e) {
                LogUtils.error(TAG, "Could not get typeface " + path);
                return null;
            }
        }
        return CACHE.get(path);
    }
}
