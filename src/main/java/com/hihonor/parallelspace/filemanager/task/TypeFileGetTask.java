/*
 * Runs the same media query as `FileListGetTask`, but wraps the items in a `TypeListItem` that
 * also carries their total size, and passes that to the callback. `cancel` clears a volatile flag.
 * The flag is checked only after the item is built, and the item is then sent with code 2 rather
 * than `RESULT_OK`.
 */
package com.hihonor.parallelspace.filemanager.task;

import android.content.Context;

import parallel.LogUtils;
import com.hihonor.parallelspace.filemanager.bean.FileGetDataBean;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.filemanager.bean.TypeListItem;
import com.hihonor.parallelspace.filemanager.executor.IOnTypeFileCallback;
import com.hihonor.parallelspace.filemanager.utils.FileUtil;

import java.util.List;

public class TypeFileGetTask extends TaskBase {
    private static final String TAG = "TypeFileGetTask";

    private final IOnTypeFileCallback mOnTransferCallback;

    private final Context mContext;

    private final FileItem mFileItem;

    private volatile boolean mIsRunning = true;

    private final int mDataType;

    public TypeFileGetTask(Context context,
                           FileGetDataBean dataBean, IOnTypeFileCallback onTransferCallback) {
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
        LogUtils.info(TAG, "TypeFileGetTask dataType" + mDataType);
        List<FileItem> fileItems = FileUtil.getMediaFiles(mDataType, mFileItem);
        // The list must be set before `checkFileSize` is called, because the size is computed from
        // the list just stored; the three constructor arguments are all zero.
        TypeListItem item = new TypeListItem(0, 0, 0);
        item.setFileList(fileItems);
        item.setFileSize(item.checkFileSize());
        // A cancel still delivers the full item, and only the code changes, to 2 instead of 0.
        if (!mIsRunning) {
            // 任务取消表示整个传输任务取消，结束任务
            mOnTransferCallback.onGetTypeFile(2, item);
            return;
        }
        mOnTransferCallback.onGetTypeFile(TaskBase.RESULT_OK, item);
    }
}
