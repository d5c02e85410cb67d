/*
 * Notified when the desktop icon check task finishes its run.
 */
package com.hihonor.parallelspace.launcher.interfaces;

/**
 * Launcher桌面图标更新校准任务结束回调
 *
 */
public interface LauncherAppCheckCallBack {

    void onCheckTaskEnd();
}
