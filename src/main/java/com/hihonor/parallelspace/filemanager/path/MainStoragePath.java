/*
 * Sets the main path to the path of the primary emulated storage volume. It falls back to the
 * empty string when the context, the storage service or such a volume is missing.
 */
package com.hihonor.parallelspace.filemanager.path;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import androidx.annotation.NonNull;

import com.hihonor.android.os.storage.StorageManagerEx;
import com.hihonor.android.os.storage.StorageVolumeEx;

/**
 * main storage path
 */
public class MainStoragePath extends AbsStoragePath {
    @Override
    public void initStoragePath(Context context) {
        // A null context stores "" rather than leaving null, so callers can check the path with
        // TextUtils.isEmpty.
        if (context == null) {
            setMainPath("");
        } else {
            setMainPath(getInternalStoragePath(context));
        }
    }

    private String getInternalStoragePath(@NonNull Context context) {
        StorageManager storageManager = context.getSystemService(StorageManager.class);
        if (storageManager == null) {
            return "";
        }

        // The first volume that is both primary and emulated wins. A primary volume that is not
        // emulated is skipped, and if none matches the loop falls through to "".
        for (StorageVolume storageVolume : StorageManagerEx.getVolumeList(storageManager)) {
            if (storageVolume.isPrimary() && storageVolume.isEmulated()) {
                return StorageVolumeEx.getPath(storageVolume);
            }
        }

        return "";
    }
}
