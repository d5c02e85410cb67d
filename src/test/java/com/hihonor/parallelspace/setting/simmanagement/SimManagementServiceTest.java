/*
 * Tests the Messenger interface of SimManagementService. The service is created and its binder is
 * wrapped in a Messenger. A message carrying a SIM state intent is sent with a reply Messenger on
 * the main looper. The test checks the reply. It then waits for notification 1, which is posted
 * from the service's worker thread, and checks its text and that its content intent targets
 * SimNotificationService.
 */
package com.hihonor.parallelspace.setting.simmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The SIM-change notification posted for the security service.
 */
@RunWith(RobolectricTestRunner.class)
public class SimManagementServiceTest {
    @Test
    public void simStateChangeIsAnsweredAndNotified() throws RemoteException, InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, SimManagementService.class);
        // No real binding happens: the test calls onBind directly and wraps the returned IBinder.
        Messenger service = new Messenger(Robolectric.buildService(SimManagementService.class, bind)
                .create().get().onBind(bind));
        List<Message> replies = new ArrayList<>();
        // Replies land on the main looper, so they arrive when the test idles it.
        Messenger caller = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the framework recycles the original once
                // handleMessage returns.
                replies.add(Message.obtain(msg));
            }
        });

        Message request = Message.obtain();
        Bundle data = new Bundle();
        // The service reads the intent under the key broadcastIntent.
        data.putParcelable("broadcastIntent", new Intent("android.intent.action.SIM_STATE_CHANGED"));
        request.setData(data);
        // Without replyTo the service would have nowhere to send its answer.
        request.replyTo = caller;
        service.send(request);
        // Runs the service's handling and the delivery of the reply.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, replies.size());
        assertEquals(1, replies.get(0).what);
        // The default of -1 separates a missing returnValue from the success value 0.
        assertEquals(0, replies.get(0).getData().getInt("returnValue", -1));

        // the notification is posted from the service's worker thread
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Checks again until the notification exists, because it is posted off the main looper.
        Wait.until("the notification", () -> shadowOf(notifications).getNotification(1) != null);
        Notification posted = shadowOf(notifications).getNotification(1);
        assertNotNull(posted);
        assertEquals(app.getString(R.string.sim_notification_change),
                posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // contentIntent is a PendingIntent, and its saved Intent names SimNotificationService as
        // the component.
        assertEquals(SimNotificationService.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
