/*
 * Passes add, remove, start and stop broadcasts for the parallel-space user to a weakly held
 * activity as codes 0 to 3, and ignores broadcasts for any other user id. On remove and stop it
 * first resets the stored space user id to -10000, so the activity's handler already sees the
 * cleared value.
 */
package com.hihonor.parallelspace.common.space;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.launcher.RingBaseActivity;

import java.lang.ref.WeakReference;

import parallel.GlobalContext;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import parallel.SpaceUtils;

/**
 * User status change receiver
 */
public class UserStateChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "UserStateChangedReceiver";

    /**
     * Weak so that a registered receiver does not keep the activity alive. get() can return null
     * once the activity is collected, and then the event is dropped.
     */
    public final WeakReference<RingBaseActivity> activityRef;

    public UserStateChangedReceiver(@NonNull RingBaseActivity baseActivity) {
        activityRef = new WeakReference<>(baseActivity);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // A broadcast without the extra yields -10000, which goes through the same
        // isParallelUserId check as a real id.
        final int userId = intent.getIntExtra("android.intent.extra.user_handle", -10000);
        if (!SpaceUtils.isParallelUserId(userId)) {
            return;
        }
        LogUtils.info(TAG, "userId is " + userId + "; action is " + action);
        if ("android.intent.action.USER_ADDED".equals(action)) {
            // Each branch checks for a collected activity before calling it. Without the check a
            // late broadcast would throw a NullPointerException.
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().onUserStateChanged(0);
            }
        } else if ("android.intent.action.USER_REMOVED".equals(action)) {
            // The stored id is cleared before the activity is told, so a handler that reads the
            // settings sees -10000.
            SettingsDbUtil.setSpaceUserId(GlobalContext.getThemedAppContext(), -10000);
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().onUserStateChanged(1);
            }
        } else if ("android.intent.action.USER_STARTED".equals(action)) {
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().onUserStateChanged(2);
            }
        } else if ("android.intent.action.USER_STOPPED".equals(action)) {
            // Stop clears the stored id just as remove does. Start and add leave it unchanged.
            SettingsDbUtil.setSpaceUserId(GlobalContext.getThemedAppContext(), -10000);
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().onUserStateChanged(3);
            }
        }
    }
}
