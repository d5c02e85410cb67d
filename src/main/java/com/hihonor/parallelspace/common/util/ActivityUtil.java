package com.hihonor.parallelspace.common.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.content.pm.PackageManagerEx;

import parallel.ActivityLauncher;

/**
 * Start-activity and receiver helpers under the names the settings cards, the wallpaper helper
 * and the theme controller use; the starts are ActivityLauncher's.
 */
public final class ActivityUtil {
    private ActivityUtil() {
    }

    public static void startActivityCommon(Context context, Intent intent, Bundle options) {
        ActivityLauncher.startActivity(context, intent, options);
    }

    public static void startActivityCommon(Context context, Intent intent) {
        ActivityLauncher.startActivity(context, intent, null);
    }

    public static void startMainSpaceActivity(Context context, Intent intent, Bundle options) {
        ActivityLauncher.launchOwnActivity(context, intent, options);
    }

    public static void startParallelSpaceActivity(Context context, Intent intent, Bundle options) {
        ActivityLauncher.launchWithOptions(context, intent, options);
    }

    /**
     * Outside split windows (modes 100 and 101) the started activity is asked for full screen.
     */
    public static void setWindowModeForIntent(Activity activity, ActivityOptions options) {
        int windowMode = ActivityManagerEx.getActivityWindowMode(activity);
        if (windowMode != 100 && windowMode != 101) {
            ActivityManagerEx.setLaunchWindowingMode(options, 1, activity);
        }
    }

    public static void setWindowModeForIntent(Activity activity, ActivityOptions options, Intent intent) {
        setWindowModeForIntent(activity, options);
    }

    /**
     * Registers the receiver, exported to other apps when asked.
     */
    public static void registerBroadcasterReceiver(Context context, BroadcastReceiver receiver,
            IntentFilter filter, boolean exported) {
        context.registerReceiver(receiver, filter,
                exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Whether an activity of the given user answers the intent, queried with the given flags.
     */
    public static boolean isActivityExistAsUser(Context context, Intent intent, int flags, int userId) {
        return !PackageManagerEx.queryIntentActivitiesAsUser(context.getPackageManager(), intent, flags,
                userId).isEmpty();
    }
}
