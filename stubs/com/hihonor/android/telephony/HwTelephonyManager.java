// Stand-in for the vendor framework's telephony extension: hands on to android.telephony.TelephonyManager and SubscriptionManager.
package com.hihonor.android.telephony;

import android.app.ActivityThread;
import android.content.Context;
import android.telecom.PhoneAccount;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * SIM identity, activation, default data slot and radio capabilities, answered by
 * {@link TelephonyManager} and {@link SubscriptionManager}. A slot is "activated" (1) when it holds
 * an active subscription, else 0.
 */
public class HwTelephonyManager {
    private static final int SUB_STATE_ACTIVATED = 1;

    private static final int SUB_STATE_DEACTIVATED = 0;

    private final Context context;

    private HwTelephonyManager(Context context) {
        this.context = context;
    }

    public static HwTelephonyManager getDefault() {
        return new HwTelephonyManager(ActivityThread.currentApplication());
    }

    private TelephonyManager telephonyManager() {
        return context.getSystemService(TelephonyManager.class);
    }

    private SubscriptionInfo subscriptionForSlot(int slotIndex) {
        return context.getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoForSimSlotIndex(slotIndex);
    }

    /**
     * The ICC id of the card in the slot; null when the slot has no active subscription.
     */
    public String getSimSerialNumber(TelephonyManager tm, int slotIndex) {
        SubscriptionInfo info = subscriptionForSlot(slotIndex);
        return info == null ? null : info.getIccId();
    }

    public int getDefault4GSlotId() {
        return SubscriptionManager.getSlotIndex(SubscriptionManager.getDefaultDataSubscriptionId());
    }

    public int getSubState(int slotIndex) {
        return subscriptionForSlot(slotIndex) != null ? SUB_STATE_ACTIVATED : SUB_STATE_DEACTIVATED;
    }

    public boolean isNrSupported() {
        return (telephonyManager().getSupportedRadioAccessFamily() & TelephonyManager.NETWORK_TYPE_BITMASK_NR) != 0;
    }

    /**
     * NR on a device with more than one active modem.
     */
    public boolean isDualNrSupported() {
        return telephonyManager().getActiveModemCount() > 1 && isNrSupported();
    }

    /**
     * LTE (which IMS calls run on) on a device with more than one active modem.
     */
    public boolean isDualImsSupported() {
        return telephonyManager().getActiveModemCount() > 1
                && (telephonyManager().getSupportedRadioAccessFamily() & TelephonyManager.NETWORK_TYPE_BITMASK_LTE) != 0;
    }

    public int getSubIdForPhoneAccount(PhoneAccount phoneAccount) {
        return telephonyManager().getSubscriptionId(phoneAccount.getAccountHandle());
    }

    public int getDisplayNameSource(SubscriptionInfo subscriptionInfo) {
        return subscriptionInfo.getDisplayNameSource();
    }

    /**
     * The number the IMS network gives the card in the slot.
     */
    public String getLine1NumberFromImpu(int slotIndex) {
        return context.getSystemService(SubscriptionManager.class).getPhoneNumber(
                SubscriptionManager.getSubscriptionId(slotIndex), SubscriptionManager.PHONE_NUMBER_SOURCE_IMS);
    }
}
