package com.hihonor.parallelspace.filemanager.bean;

import java.util.List;

/**
 * The type File transfer bean.
 */
public class FileTransferBean {
    /**
     * The list is stored and returned by reference, so changes made through either side are
     * shared. It may be null until set.
     */
    private List<FileItem> mFileItemList;

    private int mTransferType;

    /**
     * Gets the file item list.
     *
     * @return the file item list
     */
    public List<FileItem> getFileItemList() {
        return mFileItemList;
    }

    /**
     * Gets the transfer type.
     *
     * @return the transfer type
     */
    public int getTransferType() {
        return mTransferType;
    }

    /**
     * Sets the file item list.
     *
     * @param fileItemList the file item list
     */
    public void setFileItemList(List<FileItem> fileItemList) {
        mFileItemList = fileItemList;
    }

    /**
     * Sets the transfer type.
     *
     * @param transferType the transfer type
     */
    public void setTransferType(int transferType) {
        mTransferType = transferType;
    }
}
