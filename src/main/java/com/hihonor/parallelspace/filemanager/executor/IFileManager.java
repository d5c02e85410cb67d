/*
 * Declares the file operations the UI can request: deleting or trashing URIs, creating a file,
 * transferring, and listing apps, files or typed files. FileManagerExecutor implements each one by
 * queuing a task, so every result arrives later through its callback.
 */
package com.hihonor.parallelspace.filemanager.executor;

import android.net.Uri;

import com.hihonor.parallelspace.filemanager.bean.FileGetDataBean;
import com.hihonor.parallelspace.filemanager.bean.FileTransferBean;

import java.util.List;

public interface IFileManager {
    void delFileList(List<Uri> uriList, boolean isTrash, IOnFileExecuteCallback callback);

    void doFileCreate(String path, String name);

    void doTransfer(FileTransferBean transferBean, IOnFileExecuteCallback callback);

    void getAppList(int appType, IAppListCallback callback);

    void getFileList(FileGetDataBean dataBean, IOnFileListCallback callback);

    void getTypeFileInfo(FileGetDataBean dataBean, IOnTypeFileCallback callback);
}
