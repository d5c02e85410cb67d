// Stand-in for the vendor framework's FileUtils access: hands on to android.os.FileUtils.
package com.hihonor.android.os;

import android.os.FileUtils;

/**
 * File permission helpers, answered by {@link FileUtils}.
 */
public final class FileUtilsEx {
    private FileUtilsEx() {
    }

    public static int setPermissions(String path, int mode, int uid, int gid) {
        return FileUtils.setPermissions(path, mode, uid, gid);
    }

    public static int getSIRWXU() {
        return FileUtils.S_IRWXU;
    }

    public static int getSIRWXG() {
        return FileUtils.S_IRWXG;
    }

    public static int getSIROTH() {
        return FileUtils.S_IROTH;
    }
}
