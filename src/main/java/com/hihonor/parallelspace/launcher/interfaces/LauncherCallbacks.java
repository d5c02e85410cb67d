package com.hihonor.parallelspace.launcher.interfaces;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;

import java.util.List;

/**
 * 桌面刷新回调
 *
 */
public interface LauncherCallbacks {

    /**
     * 更新App列表
     */
    void updateUserAppList(@NonNull List<LauncherAppBean> list);

    /**
     * 更新Docker列表
     */
    void updateDockerAppList(@NonNull List<LauncherAppBean> list);

    /**
     * 更新指定项
     */
    void notifyItemChanged(String packageName);

    /**
     * 清除所有缓存
     */
    void clearCache();

    /**
     * 设置Launcher字体颜色
     */
    void setLauncherTextColor(int wallpaperColor);

}
