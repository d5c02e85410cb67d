package com.hihonor.parallelspace.launcher.theme.interfaces;

/**
 * 主题改变回调
 */
public interface SystemThemeChangeListener {
    /**
     * 当主题改变后的风格
     *
     * @param style 当前主题的资源串
     */
    void onThemeChanged(String style);
}
