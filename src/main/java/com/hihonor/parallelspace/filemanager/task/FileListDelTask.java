/*
 * Deletes each content URI in the list through the `ContentResolver`, reports a running success
 * count, and then signals completion. When built for the secure space, `run` returns at once, with
 * no deletion and no callback. `cancel` does nothing, so the whole list is always processed.
 */
package com.hihonor.parallelspace.filemanager.task;

import android.content.Context;
import android.net.Uri;

import parallel.LogUtils;
import com.hihonor.parallelspace.filemanager.executor.IOnFileExecuteCallback;

import java.util.List;

public class FileListDelTask extends TaskBase {
    private static final String TAG = "FileListGetTask";

    private final Context mContext;

    private final IOnFileExecuteCallback mOnFileExecuteCallback;

    private final List<Uri> mList;

    private final boolean mIsSecureSpace;

    public FileListDelTask(Context context, boolean jumpSpace, List<Uri> list,
                           IOnFileExecuteCallback onFileExecuteCallback) {
        mContext = context;
        mIsSecureSpace = jumpSpace;
        mList = list;
        mOnFileExecuteCallback = onFileExecuteCallback;
    }

    @Override
    public void cancel() {

    }

    @Override
    public void run() {
        if (mIsSecureSpace) {
            return;
        }
        int count = 0;
        for (Uri uri : mList) {
            int delete = 0;
            try {
                delete = mContext.getContentResolver().delete(uri, null, null);
            } catch (Exception e) {
                LogUtils.error(TAG, "delete file exception : " + e.getMessage());
            }
            // The count only rises for URIs that removed rows. For example, with three URIs where
            // the second throws, `onProcess` receives 1 and then 2.
            if (mOnFileExecuteCallback != null && delete > 0) {
                count++;
                mOnFileExecuteCallback.onProcess(0, count, null, 0L);
            }
        }
        if (mOnFileExecuteCallback != null) {
            // Sent as (0, 0) whatever the number of successful deletions.
            mOnFileExecuteCallback.onFinished(0, 0);
        }
    }
}
