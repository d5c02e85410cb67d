// Stand-in for the vendor framework's carrier customization files: hands on to android.telephony.CarrierConfigManager.
package com.hihonor.android.cust;

import android.app.ActivityThread;
import android.content.Context;
import android.os.PersistableBundle;
import android.telephony.CarrierConfigManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * Carrier customization values, read from the carrier config of the slot's subscription, and the
 * operator key (MCC and MNC of the SIM), from SubscriptionManager and TelephonyManager.
 */
public final class HwCfgFilePolicy {
    private HwCfgFilePolicy() {
    }

    private static Context context() {
        return ActivityThread.currentApplication();
    }

    /**
     * The carrier config value for the key, or null when it is absent or of another type.
     */
    public static <T> T getValue(String key, int slotIndex, Class<T> type) {
        CarrierConfigManager manager = context().getSystemService(CarrierConfigManager.class);
        PersistableBundle config = manager.getConfigForSubId(SubscriptionManager.getSubscriptionId(slotIndex));
        Object value = config == null ? null : config.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /**
     * MCC and MNC of the slot's subscription; null when the slot has no active subscription.
     */
    public static String getOpKey(int slotIndex) {
        SubscriptionInfo info = context().getSystemService(SubscriptionManager.class)
                .getActiveSubscriptionInfoForSimSlotIndex(slotIndex);
        return info == null ? null : info.getMccString() + info.getMncString();
    }

    public static String getOpKey() {
        return context().getSystemService(TelephonyManager.class).getSimOperator();
    }
}
