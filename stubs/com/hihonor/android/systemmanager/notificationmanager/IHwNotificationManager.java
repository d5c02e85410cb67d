// Stand-in for the vendor framework's notification manager interface.
package com.hihonor.android.systemmanager.notificationmanager;

import android.os.RemoteException;

/**
 * Per-package notification switch.
 */
public interface IHwNotificationManager {
    boolean areNotificationsEnabledForPackage(String packageName, int uid) throws RemoteException;

    void setNotificationsEnabledForPackage(String packageName, int uid, boolean enabled) throws RemoteException;
}
