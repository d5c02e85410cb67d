/*
 * Reports on delete and transfer tasks. onStart hands over the running TaskBase, onProcess reports
 * progress, and onFinished gives TRANSFER_SUCCEED (0) or a negative error code.
 */
package com.hihonor.parallelspace.filemanager.executor;

import android.net.Uri;

import com.hihonor.parallelspace.filemanager.task.TaskBase;

public interface IOnFileExecuteCallback {
    int TRANSFER_ERROR = -1;
    int TRANSFER_CANCELED = -2;
    int TRANSFER_VOLUME_UNMOUNTED = -3;
    int TRANSFER_SUCCEED = 0;

    void onStart(TaskBase task);

    void onProcess(int progress, int index, Uri uri, long total);

    void onFinished(int result, int cost);

    void onCancel();
}
