/*
 * Makes one `FileUtil.createFile` call with the folder path and file name given at construction.
 * `cancel` is empty, so a queued task cannot be stopped.
 */
package com.hihonor.parallelspace.filemanager.task;

import com.hihonor.parallelspace.filemanager.utils.FileUtil;

public class FileCreateTask extends TaskBase {
    private static final String TAG = "FileCreateTask";

    private final String mFolderPath;

    private final String mFileName;

    public FileCreateTask(String newFileName, String fileName) {
        mFolderPath = newFileName;
        mFileName = fileName;
    }

    @Override
    public void cancel() {

    }

    @Override
    public void run() {
        FileUtil.createFile(mFolderPath, mFileName);
    }
}
