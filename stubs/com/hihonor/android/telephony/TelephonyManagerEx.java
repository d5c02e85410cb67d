// Stand-in for the vendor framework's TelephonyManager extension: hands on to android.telephony.TelephonyManager.
package com.hihonor.android.telephony;

import android.app.ActivityThread;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * Card mode checks, answered by {@link TelephonyManager}.
 */
public final class TelephonyManagerEx {
    private TelephonyManagerEx() {
    }

    /**
     * Whether the card in the given slot runs on a CDMA phone.
     */
    public static boolean checkCdmaSlaveCardMode(int slotIndex) {
        TelephonyManager tm = ActivityThread.currentApplication().getSystemService(TelephonyManager.class);
        return tm.getCurrentPhoneType(SubscriptionManager.getSubscriptionId(slotIndex))
                == TelephonyManager.PHONE_TYPE_CDMA;
    }
}
