package com.hihonor.parallelspace.filemanager.bean;

/**
 * The type File get data bean.
 */
public class FileGetDataBean {
    /**
     * Pairs a data type code with one FileItem; both stay 0 and null until set.
     */
    private int mDataType;

    private FileItem mFileItem;

    /**
     * Gets data type.
     *
     * @return the data type
     */
    public int getDataType() {
        return mDataType;
    }

    /**
     * Gets file item.
     *
     * @return the file item
     */
    public FileItem getFileItem() {
        return mFileItem;
    }

    /**
     * Sets data type.
     *
     * @param dataType the data type
     */
    public void setDataType(int dataType) {
        mDataType = dataType;
    }

    /**
     * Sets file item.
     *
     * @param fileItem the file item
     */
    public void setFileItem(FileItem fileItem) {
        mFileItem = fileItem;
    }
}
