/*
 * Delivers a file listing with a result code: 0 for success, 1 for failure, 2 for cancellation.
 */
package com.hihonor.parallelspace.filemanager.executor;

import com.hihonor.parallelspace.filemanager.bean.FileItem;

import java.util.List;

public interface IOnFileListCallback {
    int GET_FILE_LIST_SUCCEED = 0;
    int GET_FILE_LIST_FAILED = 1;
    int GET_FILE_LIST_CANCELED = 2;

    void onGetFileList(int result, List<FileItem> result2);
}
