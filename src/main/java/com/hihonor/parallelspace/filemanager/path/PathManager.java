/*
 * Lazily created singleton that resolves the main storage path once, in its constructor, and
 * builds the local thumbnail path under it. The path is never re-resolved afterwards, since
 * initCachePath runs only from the constructor. getLocalThumbnailPath returns EMPTY_PATH whenever
 * no main path was found.
 */
package com.hihonor.parallelspace.filemanager.path;

import android.content.Context;
import android.text.TextUtils;

import parallel.GlobalContext;
import parallel.LogUtils;

import java.io.File;
import java.io.IOException;

import parallel.CommonUtils;

/**
 * Path File
 */
public final class PathManager {
    public static final String EMPTY_PATH = "";
    public static final String FILE_DOT = ".";
    private static final String LOCAL_THUMBNAIL_PATH = "/CloudDrive/.thumbnail/local";
    private static final String NO_MEDIA = "/CloudDrive/.thumbnail/.nomedia";
    private static final String TAG = "PathManager";
    private static final String THUMBNAIL_ROOT_PATH = "/CloudDrive/.thumbnail";
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile PathManager sInstance = null;
    private final AbsStoragePath mStoragePath;

    private PathManager() {
        mStoragePath = new MainStoragePath();
        initCachePath();
    }

    private void createNoMedia() {
        String mainPath = mStoragePath.getMainPath();
        if (TextUtils.isEmpty(mainPath)) {
            return;
        }

        LogUtils.info(TAG, "createNoMedia noMedia path:" + mainPath + NO_MEDIA);
        File file = new File(CommonUtils.concatStrings(mainPath, NO_MEDIA));
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    LogUtils.error(TAG, "createNoMedia: Fail.");
                }
            } catch (IOException e) {
                LogUtils.error(TAG, "createNoMedia: IOException.");
            }
        }
    }

    private Context getContext() {
        // Reached from the constructor, so GlobalContext must provide a themed app context before
        // the first getInstance call.
        return GlobalContext.getThemedAppContext().getApplicationContext();
    }

    /**
     * getInstance
     *
     * @return PathManager
     */
    public static PathManager getInstance() {
        if (sInstance == null) {
            synchronized (PathManager.class) {
                if (sInstance == null) {
                    sInstance = new PathManager();
                }
            }
        }

        return sInstance;
    }

    private void initCachePath() {
        mStoragePath.initStoragePath(getContext());
    }

    /**
     * getLocalThumbnailPath
     *
     * @return File path
     */
    public String getLocalThumbnailPath() {
        String mainPath = mStoragePath.getMainPath();
        // An unresolved storage root yields EMPTY_PATH rather than a relative "/CloudDrive/..."
        // path, so callers must check for it before creating files.
        if (TextUtils.isEmpty(mainPath)) {
            return EMPTY_PATH;
        }

        // For example, a main path of /storage/emulated/0 gives
        // /storage/emulated/0/CloudDrive/.thumbnail/local.
        return CommonUtils.concatStrings(mainPath, LOCAL_THUMBNAIL_PATH);
    }
}
