// Stand-in for the vendor framework's StorageVolume extension: hands on to android.os.storage.StorageVolume.
package com.hihonor.android.os.storage;

import android.os.storage.StorageVolume;

/**
 * Storage volume path, answered by {@link StorageVolume}.
 */
public final class StorageVolumeEx {
    private StorageVolumeEx() {
    }

    public static String getPath(StorageVolume volume) {
        return volume.getPath();
    }
}
