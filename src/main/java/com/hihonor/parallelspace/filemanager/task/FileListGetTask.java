/*
 * Loads media file items for a data type and an optional parent item through
 * `FileUtil.getMediaFiles`, then passes them to the callback. `cancel` only clears a flag, so the
 * query always runs to completion. Afterwards the result is sent with code 2 instead of
 * `RESULT_OK`. The callback is used without a null check, so it must be non-null.
 */
package com.hihonor.parallelspace.filemanager.task;

import android.content.Context;

import parallel.LogUtils;
import com.hihonor.parallelspace.filemanager.bean.FileGetDataBean;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.filemanager.executor.IOnFileListCallback;
import com.hihonor.parallelspace.filemanager.utils.FileUtil;

import java.util.List;

public class FileListGetTask extends TaskBase {
    private static final String TAG = "FileListGetTask";

    private final IOnFileListCallback mOnTransferCallback;

    private final Context mContext;

    private final FileItem mFileItem;

    /**
     * Read after the query rather than during it, so a cancel only changes the reported code.
     */
    private volatile boolean mIsRunning = true;

    private final int mDataType;

    public FileListGetTask(Context context, FileGetDataBean dataBean, IOnFileListCallback onTransferCallback) {
        mContext = context;
        mDataType = dataBean.getDataType();
        mFileItem = dataBean.getFileItem();

        mOnTransferCallback = onTransferCallback;
    }

    @Override
    public void cancel() {
        mIsRunning = false;
    }

    @Override
    public void run() {
        LogUtils.info(TAG, "FileListGetTask dataType" + mDataType);
        List<FileItem> fileItems = FileUtil.getMediaFiles(mDataType, mFileItem);
        // Code 2 has the same value as `TaskBase.ALL_COMPLETED`, and the items are still
        // delivered.
        if (!mIsRunning) {
            // 任务取消表示整个传输任务取消，结束任务
            mOnTransferCallback.onGetFileList(2, fileItems);
            return;
        }
        mOnTransferCallback.onGetFileList(TaskBase.RESULT_OK, fileItems);
    }
}
