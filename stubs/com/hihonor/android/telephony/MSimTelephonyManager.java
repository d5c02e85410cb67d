// Stand-in for the vendor framework's multi-SIM telephony manager: hands on to android.telephony.TelephonyManager and SubscriptionManager.
package com.hihonor.android.telephony;

import android.app.ActivityThread;
import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * Per-slot SIM state and modem count, answered by {@link TelephonyManager}; the operator name and
 * number of a slot's subscription, answered by {@link SubscriptionManager} ("" when the slot has
 * no active subscription).
 */
public class MSimTelephonyManager {
    private final Context context;

    private MSimTelephonyManager(Context context) {
        this.context = context;
    }

    public static MSimTelephonyManager getDefault() {
        return new MSimTelephonyManager(ActivityThread.currentApplication());
    }

    public static MSimTelephonyManager from(Context context) {
        return new MSimTelephonyManager(context);
    }

    public int getSimState(int slotIndex) {
        return context.getSystemService(TelephonyManager.class).getSimState(slotIndex);
    }

    public boolean isMultiSimEnabled() {
        return context.getSystemService(TelephonyManager.class).getActiveModemCount() > 1;
    }

    public String getNetworkOperatorName(int slotIndex) {
        SubscriptionInfo info = context.getSystemService(SubscriptionManager.class)
                .getActiveSubscriptionInfoForSimSlotIndex(slotIndex);
        return info == null || info.getCarrierName() == null ? "" : info.getCarrierName().toString();
    }

    public String getLine1Number(int slotIndex) {
        return context.getSystemService(SubscriptionManager.class)
                .getPhoneNumber(SubscriptionManager.getSubscriptionId(slotIndex));
    }
}
