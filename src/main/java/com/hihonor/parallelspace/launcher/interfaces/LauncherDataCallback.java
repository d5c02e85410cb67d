package com.hihonor.parallelspace.launcher.interfaces;

/**
 * LauncherDataSource中桌面刷新回调函数
 *
 */
public interface LauncherDataCallback {

    /**
     * 通知Launcher背景颜色变化
     */
    void onWallpaperChanged();
}
