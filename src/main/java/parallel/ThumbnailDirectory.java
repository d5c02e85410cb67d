/*
 * Holds one lazily created storage-path helper, initialised from the application context on first
 * use. It derives the local thumbnail folder from the main storage path by appending a fixed
 * subpath.
 */
package parallel;

import android.text.TextUtils;

import com.hihonor.parallelspace.filemanager.path.MainStoragePath;

public final class ThumbnailDirectory {
    public static volatile ThumbnailDirectory instance;
    public final MainStoragePath storage = new MainStoragePath();

    public ThumbnailDirectory() {
        this.storage.initStoragePath(GlobalContext.getThemedAppContext().getApplicationContext());
    }

    public static synchronized ThumbnailDirectory getInstance() {
        if (instance == null) {
            synchronized (ThumbnailDirectory.class) {
                if (instance == null) {
                    instance = new ThumbnailDirectory();
                }
            }
        }
        return instance;
    }

    public final String getThumbnailDir() {
        String str = this.storage.getMainPath();
        // TextUtils.isEmpty covers both null and "", so an uninitialised storage path gives ""
        // instead of a relative thumbnail path.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return CommonUtils.concatStrings(str, "/CloudDrive/.thumbnail/local");
    }
}
