// Stand-in for the vendor framework's SubscriptionManager extension: hands on to android.telephony.SubscriptionManager.
package com.hihonor.android.telephony;

import android.telephony.SubscriptionManager;

/**
 * Slot and subscription id mapping, answered by {@link SubscriptionManager}.
 */
public final class SubscriptionManagerEx {
    private SubscriptionManagerEx() {
    }

    public static int[] getSubId(int slotIndex) {
        return SubscriptionManager.getSubId(slotIndex);
    }

    public static int getSlotIndex(int subId) {
        return SubscriptionManager.getSlotIndex(subId);
    }
}
