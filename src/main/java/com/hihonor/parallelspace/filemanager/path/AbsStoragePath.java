/*
 * Holds a root storage path that subclasses fill in through initStoragePath. getMainPath returns
 * null until initStoragePath or setMainPath has run.
 */
package com.hihonor.parallelspace.filemanager.path;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * file name storage base interface
 */
public abstract class AbsStoragePath {
    private String mMainPath;

    public String getMainPath() {
        return mMainPath;
    }

    public void setMainPath(String mainPath) {
        mMainPath = mainPath;
    }

    public abstract void initStoragePath(@NonNull Context context);
}
