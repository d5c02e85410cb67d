// Stand-in for the vendor framework's external-storage file: a plain java.io.File.
package com.hihonor.android.libcore.io;

import java.io.File;

/**
 * A file on external storage.
 */
public class ExternalStorageFile extends File {
    public ExternalStorageFile(String pathname) {
        super(pathname);
    }
}
