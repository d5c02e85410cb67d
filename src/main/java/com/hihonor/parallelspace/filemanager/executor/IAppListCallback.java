/*
 * Receives app lists from an app-list task. onGetAppList carries GET_APP_LIST_SUCCEED (0) or
 * GET_APP_LIST_FAILED (1).
 */
package com.hihonor.parallelspace.filemanager.executor;

import com.hihonor.parallelspace.filemanager.bean.AppItem;

import java.util.List;

public interface IAppListCallback {
    int GET_APP_LIST_SUCCEED = 0;
    int GET_APP_LIST_FAILED = 1;

    void onProcess(List<AppItem> appItemList);

    void onGetAppList(int result, List<AppItem> appItemList);
}
