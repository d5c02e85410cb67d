// Stand-in for the vendor framework's StorageManager extension: hands on to android.os.storage.StorageManager.
package com.hihonor.android.os.storage;

import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.storage.IStorageManager;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

/**
 * Storage volumes, answered by {@link StorageManager}, and protection and unlocking of a user's
 * credential-encrypted storage, answered by the storage service.
 */
public final class StorageManagerEx {
    private StorageManagerEx() {
    }

    private static IStorageManager storageService() {
        return IStorageManager.Stub.asInterface(ServiceManager.getService("mount"));
    }

    public static StorageVolume[] getVolumeList(StorageManager storageManager) {
        return storageManager.getVolumeList();
    }

    public static void setUserKeyProtection(int userId, byte[] secret) {
        try {
            storageService().setCeStorageProtection(userId, secret);
        } catch (RemoteException e) {
            throw e.rethrowFromSystemServer();
        }
    }

    public static void unlockUserKey(int userId, int serialNumber, byte[] secret) {
        try {
            storageService().unlockCeStorage(userId, secret);
        } catch (RemoteException e) {
            throw e.rethrowFromSystemServer();
        }
    }
}
