/*
 * Static file helpers that log failures instead of throwing.
 */
package parallel;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;

/**
 * FileUtil
 *
 */
public final class FileUtils {
    private static final String TAG = "FileUtilCommon";

    /**
     * close io stream
     *
     * @param closeable Closeable
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        // Catching Throwable means even errors raised by close are logged and swallowed.
        try {
            closeable.close();
        } catch (Throwable e) {
            LogUtils.error(TAG, "close fail." + e.getMessage());
        }
    }

    /**
     * Delete a single file
     *
     * @param filePath file path
     * @return boolean
     */
    public static boolean deleteSingleFile(String filePath) {
        // An empty or null path counts as success, and so does a missing file below; only an
        // existing non-file or a failed delete returns false.
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.warn(TAG, "deleteSingleFile path is null, nothing to delete");
            return true;
        }
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        // The path exists but is not a regular file, for example a directory.
        if (file.exists()) {
            LogUtils.warn(TAG, "deleteSingleFile not file.");
            return false;
        }
        LogUtils.warn(TAG, "deleteSingleFile file doesn't exist.");
        return true;
    }

    public static void renameFile(File src, File dst) {
        try {
            // renameTo reports failure by returning false, and exceptions such as
            // SecurityException are also caught; either way the caller gets no signal beyond the
            // log.
            if (!src.renameTo(dst)) {
                LogUtils.error(TAG, "rename file failed.");
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "rename file exception");
        }
    }
}
