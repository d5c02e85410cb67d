package com.hihonor.parallelspace.setting.wallpaper;

import java.util.List;

/**
 * 副空间加载壁纸回调
 *
 */
public interface WallpaperLoaderCallback {
    /**
     * 处理回调信息
     *
     * @param wallpaperInfoList WallpaperInfo
     */
    void onWallpaperLoaded(List<WallpaperInfo> wallpaperInfoList);
}
