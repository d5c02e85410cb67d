/*
 * Holds the file attributes shared by list entries: path, name, size, formatted size and
 * last-modified time. All of them are public fields with empty or zero defaults. Only setFileSize
 * keeps the formatted text in step with the numeric size; assigning mFileSize directly leaves
 * mFormatSize unchanged.
 */
package com.hihonor.parallelspace.filemanager.bean;

import com.hihonor.parallelspace.common.util.DataProcessUtil;
import parallel.GlobalContext;

/**
 * BaseFileItem
 */
public class BaseFileItem {
    public String mFilePath = "";
    public String mFormatSize = "";

    public String mFileName = "";

    public long mFileSize = 0;

    public long mLastModified = 0;

    /**
     * 获取文件名
     *
     * @return 文件名
     */
    public String getFileName() {
        return mFileName;
    }

    /**
     * 获取文件路径
     *
     * @return 文件路径
     */
    public String getFilePath() {
        return mFilePath;
    }

    /**
     * 获取文件大小
     *
     * @return 文件大小
     */
    public long getFileSize() {
        return mFileSize;
    }

    /**
     * 获取文件大小格式化字符串
     *
     * @return 文件大小格式化字符串
     */
    public String getFormatSize() {
        return mFormatSize;
    }

    /**
     * 获取最后修改时间
     *
     * @return 最后修改时间
     */
    public long getLastModified() {
        return mLastModified;
    }

    /**
     * 设置文件路径
     *
     * @param filePath 文件路径
     */
    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    /**
     * 设置文件大小
     *
     * @param fileSize 文件大小
     */
    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
        // Recomputed on every call, so the text matches the last size passed here.
        mFormatSize = DataProcessUtil.formatFileSize(GlobalContext.getThemedAppContext(), mFileSize);
    }

    /**
     * 设置最后修改时间
     *
     * @param lastModified 最后修改时间
     */
    public void setLastModified(long lastModified) {
        mLastModified = lastModified;
    }
}
