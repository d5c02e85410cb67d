/*
 * Posts a notification about the current SIM state on behalf of the given service. It counts the
 * cards in slots 0 and 1, picks a message from the count, ensures the channel exists and that
 * notifications are enabled for the app package, then posts an auto-cancelling notification whose
 * tap starts a service. Posting always uses id 1, so each run replaces the previous notification
 * instead of adding another.
 */
package parallel;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.android.systemmanager.notificationmanager.HwNotificationManagerEx;
import com.hihonor.android.systemmanager.notificationmanager.IHwNotificationManager;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.setting.simmanagement.SimManagementService;

public final class SimStateNotifier implements Runnable {
    public final SimManagementService service;

    public SimStateNotifier(SimManagementService simManagementService) {
        this.service = simManagementService;
    }

    @Override
    public final void run() {
        LogUtils.info("SimManagementService", "handleSimStateChangeNotification");
        String str;
        SimCardManager.getInstance();
        boolean isCardInserted = SimCardManager.isCardInserted(0);
        boolean isCardInserted2 = SimCardManager.isCardInserted(1);
        // Number of inserted SIM cards: 0, 1 or 2
        int i;
        if (isCardInserted || isCardInserted2) {
            // Exactly one filled slot gives 1 and both slots give 2; for example, a card only in
            // slot 0 yields 1.
            i = ((isCardInserted && !isCardInserted2) || (!isCardInserted && isCardInserted2)) ? 1 : 2;
        } else {
            i = 0;
        }
        SimManagementService simManagementService = this.service;
        // Counts 0 and 2 share the change text and count 1 gets the signal text. Because i is
        // always 0, 1 or 2, the default branch is never reached.
        switch (i) {
            case 0:
                str = simManagementService.getResources().getString(R.string.sim_notification_change);
                break;
            case 1:
                str = simManagementService.getResources().getString(R.string.sim_notification_signal);
                break;
            case 2:
                str = simManagementService.getResources().getString(R.string.sim_notification_change);
                break;
            default:
                str = null;
                break;
        }
        LogUtils.info("SimManagementService", "sendNotification begin");
        Context context = simManagementService.self;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        // Runs on every call; creating a channel with an id that already exists updates it instead
        // of adding a second one. Importance 4 is IMPORTANCE_HIGH.
        notificationManager.createNotificationChannel(new NotificationChannel("parallel_space_channel", context.getResources().getString(R.string.app_name), 4));
        try {
            int packageUid;
            // Resolves the app's uid for the enable check. If the package lookup fails, the uid
            // stays -1 and the step below still runs with that value.
            if (TextUtils.isEmpty("com.hihonor.parallelspace")) {
                LogUtils.error("SimManagementService", "getUidForPackage param error");
                packageUid = -1;
            } else {
                try {
                    packageUid = context.getPackageManager().getApplicationInfo("com.hihonor.parallelspace", 0).uid;
                } catch (PackageManager.NameNotFoundException ex) {
                    LogUtils.error("SimManagementService", "getUidForPackage NameNotFoundException");
                    packageUid = -1;
                }
            }
            IHwNotificationManager notificationManager2 = HwNotificationManagerEx.getNotificationManager();
            // Turns notifications back on for the package if they were disabled. A RemoteException
            // here is logged, and the notification is still posted.
            if (!notificationManager2.areNotificationsEnabledForPackage("com.hihonor.parallelspace", packageUid)) {
                notificationManager2.setNotificationsEnabledForPackage("com.hihonor.parallelspace", packageUid, true);
            }
        } catch (RemoteException e) {
            LogUtils.error("SimManagementService", "sendNotification RemoteException " + e.getMessage());
        }
        Intent intent = new Intent();
        intent.setClassName("com.hihonor.parallelspace", "com.hihonor.parallelspace.setting.simmanagement.SimNotificationService");
        // 201326592 is FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT. With request code 0 and the same
        // explicit component, each run updates one shared PendingIntent.
        PendingIntent service = PendingIntent.getService(context, 0, intent, 201326592);
        Notification.Builder builder = new Notification.Builder(context);
        // setDefaults(-1) turns on all default sound, vibration and lights, and the same text
        // fills both the collapsed line and the expanded big-text view.
        Notification build = builder.setSmallIcon(R.drawable.sim_notification).setContentText(str).setStyle(new Notification.BigTextStyle().bigText(str)).setContentIntent(service).setDefaults(-1).setChannelId("parallel_space_channel").setAutoCancel(true).build();
        build.extras.putBoolean("continuous_auth_flag", true);
        notificationManager.notify(1, build);
        LogUtils.info("SimManagementService", "sendNotification end");
    }
}
