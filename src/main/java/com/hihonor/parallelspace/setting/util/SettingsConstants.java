package com.hihonor.parallelspace.setting.util;

/**
 * 分身空间常量区。
 */
public class SettingsConstants {
    /**
     * 桌面刷新广播
     */
    public static final String DESKTOP_REFRESH_INTENT = "com.hihonor.parallelspace.DESKTOP_REFRESH";

    /**
     * 设置Grid列表每行列数 2列
     */
    public static final int SPAN_COUNT = 2;
}
