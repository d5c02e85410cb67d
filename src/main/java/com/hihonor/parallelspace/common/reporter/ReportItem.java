/*
 * Extends the timing base with file totals and dialog flags for a single report, all cleared
 * together by resetData. Callers can either accumulate the file size with addFileSize or overwrite
 * it with setFileSize.
 */
package com.hihonor.parallelspace.common.reporter;

public class ReportItem extends ReportItemBase {
    private long mFileSize = 0; // 文件大小

    private int mFileCount = 0; // 文件个数

    private boolean mBoxChecked = false;

    private boolean mShowDialog = false;

    @Override
    public void resetData() {
        super.resetData();
        mFileSize = 0;
        mFileCount = 0;
        mBoxChecked = false;
        mShowDialog = false;
    }

    public void addFileSize(long fileSize) {
        mFileSize += fileSize;
    }

    /**
     * Divides by 1000 and rounds up, with a floor of 1: 2500 gives 3, 2000 gives 2, and anything
     * up to 1000, including 0, gives 1.
     */
    public long getFileSizeKB() {
        if (mFileSize > 1000) {
            return mFileSize % 1000 > 0 ? (mFileSize / 1000 + 1) : (mFileSize / 1000);
        } else {
            return 1;
        }
    }

    public void setFileSize(long fileSize) {
        this.mFileSize = fileSize;
    }

    public int getFileCount() {
        return mFileCount;
    }

    public void setFileCount(int fileCount) {
        this.mFileCount = fileCount;
    }

    public boolean getBoxChecked() {
        return mBoxChecked;
    }

    public void setBoxChecked(boolean checked) {
        this.mBoxChecked = checked;
    }

    public boolean getShowDialog() {
        return mShowDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.mShowDialog = showDialog;
    }
}
