/*
 * Adds nothing to AbsThumbnailThread. Its only constructor passes the type codes, file cache, path
 * and target image view straight to the parent.
 */
package com.hihonor.parallelspace.filemanager.ui.logic;

import com.hihonor.parallelspace.filemanager.bean.FileCache;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * 用于展示缩略图的线程
 *
 */
public class ThumbnailThread extends AbsThumbnailThread {
    public ThumbnailThread(int uType,int type,
                           FileCache fileCache,
                           String filePath,
                           HwImageView fileIcon) {
        super(uType, type, fileCache, filePath, fileIcon);

    }
}
