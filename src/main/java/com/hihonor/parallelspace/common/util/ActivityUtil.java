package com.hihonor.parallelspace.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Receiver helper under the name the theme controller uses.
 */
public final class ActivityUtil {
    private ActivityUtil() {
    }

    /**
     * Registers the receiver, exported to other apps when asked.
     */
    public static void registerBroadcasterReceiver(Context context, BroadcastReceiver receiver,
            IntentFilter filter, boolean exported) {
        context.registerReceiver(receiver, filter,
                exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
    }
}
