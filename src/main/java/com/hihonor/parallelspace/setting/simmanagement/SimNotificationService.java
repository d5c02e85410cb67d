/*
 * Declares a started service whose lifecycle callbacks only log and then fall through to the
 * Service defaults.
 */
package com.hihonor.parallelspace.setting.simmanagement;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import parallel.LogUtils;

/**
 * SIM 卡通知服务，仅记录生命周期日志。
 */
public class SimNotificationService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.info("SimNotificationService", "onBind");
        // Returning null means clients cannot bind; the service runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        LogUtils.info("SimNotificationService", "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        LogUtils.info("SimNotificationService", "onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.info("SimNotificationService", "onStartCommand");
        // The restart behaviour is whatever the base Service.onStartCommand returns.
        return super.onStartCommand(intent, flags, startId);
    }
}
