/*
 * Runs a bound service that takes requests through a Messenger and answers each one. A caller
 * binds, receives the messenger's binder from onBind and sends a Message whose data bundle carries
 * an Intent under "broadcastIntent". When that intent's action is SIM_STATE_CHANGED, a
 * SimStateNotifier is queued on a one-thread scheduler; in every case the handler sends one reply
 * with return value 0 to msg.replyTo. onDestroy shuts the scheduler down.
 */
package com.hihonor.parallelspace.setting.simmanagement;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import parallel.LogUtils;
import parallel.SimStateNotifier;

/**
 * 通过 Messenger 接收 SIM 卡状态变化广播，处理后回复调用方。
 */
public class SimManagementService extends Service {
    public static final int defaultCode = 0;
    /**
     * A single worker thread, so queued notifier tasks run one after another and off the handler's
     * thread.
     */
    public final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, so
     * messages are handled on that thread.
     */
    public final Messenger messenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(@NonNull final Message msg) {
            super.handleMessage(msg);
            LogUtils.info("SimManagementService", "receive messenger");
            Bundle bundle = msg.getData();
            if (bundle == null) {
                LogUtils.error("SimManagementService", "bundle is null");
                // Every return path replies exactly once, including these early exits for a
                // missing bundle or intent.
                sendReply(self, msg);
                return;
            }
            Intent intent = bundle.getParcelable("broadcastIntent");
            if (intent == null) {
                LogUtils.error("SimManagementService", "intent is null");
                sendReply(self, msg);
                return;
            }
            String action = intent.getAction();
            if (action == null || !action.equals("android.intent.action.SIM_STATE_CHANGED")) {
                LogUtils.error("SimManagementService", "no action found");
            } else {
                // Zero delay runs the notifier as soon as the worker is free, so the handler does
                // not do that work itself.
                scheduler.schedule(new SimStateNotifier(self), 0, TimeUnit.SECONDS);
            }
            sendReply(self, msg);
            LogUtils.info("SimManagementService", "reply HwSecurityServer finish");
        }
    });
    /**
     * Declared after messenger but read only inside handleMessage, which runs after construction
     * has finished, so it is set by then.
     */
    public final SimManagementService self = this;

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.info("SimManagementService", "onBind");
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.info("SimManagementService", "onCreate");
    }

    @Override
    public void onDestroy() {
        LogUtils.info("SimManagementService", "onDestroy");
        // shutdown refuses new tasks but lets notifiers already queued run to the end.
        scheduler.shutdown();
        super.onDestroy();
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        LogUtils.info("SimManagementService", "unbindService");
        super.unbindService(conn);
    }

    /**
     * The reply always carries what=1, returnValue=defaultCode and this service's class name,
     * whatever the request held.
     */
    public static void sendReply(SimManagementService context, Message msg) {
        Message reply = Message.obtain();
        reply.what = 1;
        Bundle replyBundle = new Bundle();
        replyBundle.putInt("returnValue", defaultCode);
        replyBundle.putString("serviceName", "com.hihonor.parallelspace.setting.simmanagement.SimManagementService");
        reply.setData(replyBundle);
        try {
            // A RemoteException, for instance when the caller's process has gone away, is logged
            // and dropped.
            msg.replyTo.send(reply);
        } catch (RemoteException exc) {
            LogUtils.error("SimManagementService", "RemoteException occurs when reply HwSecurityServer"
                    + exc.getMessage());
        }
    }
}
