/*
 * Delivers one TypeListItem from a typed-file query with a result code: 0 success, 1 failed, 2
 * canceled.
 */
package com.hihonor.parallelspace.filemanager.executor;

import com.hihonor.parallelspace.filemanager.bean.TypeListItem;

public interface IOnTypeFileCallback {
    int GET_TYPE_FILE_SUCCEED = 0;
    int GET_TYPE_FILE_FAILED = 1;
    int GET_TYPE_FILE_CANCELED = 2;

    void onGetTypeFile(int result, TypeListItem typeListItem);
}
