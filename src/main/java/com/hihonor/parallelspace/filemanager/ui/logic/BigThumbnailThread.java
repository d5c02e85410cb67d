/*
 * Configures the inherited AbsThumbnailThread fields for large thumbnails. Once the superclass
 * constructor has stored position, type, cache entry, path and view, it sets mMaxSize to 100 *
 * 1024 = 102400, mMaxBitMapSize to 128 and mIsBigThumbnail to true.
 */
package com.hihonor.parallelspace.filemanager.ui.logic;

import com.hihonor.parallelspace.filemanager.bean.FileCache;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * 大缩略图加载器
 *
 */
public class BigThumbnailThread extends AbsThumbnailThread {
    private static final int MAX_SAMPLE_SIZE = 100 * 1024;

    private static final int MAX_BITMAP_SIZE = 128;

    private static final boolean IS_BIG = true;

    /**
     * BigThumbnailThread
     *
     * @param position 位置
     * @param fileType 文件类型
     * @param fileCache 文件缓存
     * @param currentPath 当前路径
     * @param appIcon icon容器
     */
    public BigThumbnailThread(int position, int fileType, FileCache fileCache, String currentPath,
        HwImageView appIcon) {
        super(position, fileType, fileCache, currentPath, appIcon);
        this.mMaxSize = MAX_SAMPLE_SIZE;
        this.mMaxBitMapSize = MAX_BITMAP_SIZE;
        this.mIsBigThumbnail = IS_BIG;
    }
}
