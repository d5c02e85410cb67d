// Stand-in for the vendor framework's notification manager access: hands on to android.app.NotificationManager.
package com.hihonor.android.systemmanager.notificationmanager;

import android.app.ActivityThread;
import android.app.NotificationManager;
import android.content.Context;
import android.os.RemoteException;

/**
 * The per-package notification switch, answered by {@link NotificationManager}: the calling
 * app's own switch is read from NotificationManager, and a change goes to the notification service.
 */
public final class HwNotificationManagerEx {
    private HwNotificationManagerEx() {
    }

    public static IHwNotificationManager getNotificationManager() {
        Context context = ActivityThread.currentApplication();
        return new IHwNotificationManager() {
            @Override
            public boolean areNotificationsEnabledForPackage(String packageName, int uid) throws RemoteException {
                if (packageName.equals(context.getPackageName())) {
                    return context.getSystemService(NotificationManager.class).areNotificationsEnabled();
                }
                return NotificationManager.getService().areNotificationsEnabledForPackage(packageName, uid);
            }

            @Override
            public void setNotificationsEnabledForPackage(String packageName, int uid, boolean enabled)
                    throws RemoteException {
                NotificationManager.getService().setNotificationsEnabledForPackage(packageName, uid, enabled);
            }
        };
    }
}
