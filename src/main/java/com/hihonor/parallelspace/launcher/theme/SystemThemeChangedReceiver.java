/*
 * Broadcast receiver that forwards the action of each received intent to a single listener,
 * ignoring null intents.
 */
package com.hihonor.parallelspace.launcher.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import parallel.LogUtils;
import com.hihonor.parallelspace.launcher.theme.interfaces.SystemThemeChangeListener;

/**
 * 系统主题变化监听
 *
 */
class SystemThemeChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "SystemThemeChangedReceiver";
    private final SystemThemeChangeListener mListener;

    public SystemThemeChangedReceiver(SystemThemeChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null) {
            LogUtils.error(TAG, "onReceive intent is null");
            return;
        }
        LogUtils.info(TAG, "onReceive Action=" + intent.getAction());
        if (mListener != null) {
            // Only the action string is passed on and the intent's extras are not forwarded. A
            // null listener makes the receiver only log.
            mListener.onThemeChanged(intent.getAction());
        }
    }
}
