// Stand-in for the vendor framework's telephony intent names: hands on to android.telephony.TelephonyManager's extras.
package com.hihonor.android.telephony;

import android.telephony.TelephonyManager;

/**
 * Extra names of the service-provider-name broadcast, as {@link TelephonyManager} defines them.
 */
public final class TelephonyIntentsEx {
    private TelephonyIntentsEx() {
    }

    public static String getExtraPlmn() {
        return TelephonyManager.EXTRA_PLMN;
    }

    public static String getExtraSpn() {
        return TelephonyManager.EXTRA_SPN;
    }

    public static String getExtraShowSpn() {
        return TelephonyManager.EXTRA_SHOW_SPN;
    }

    public static String getExtraShowPlmn() {
        return TelephonyManager.EXTRA_SHOW_PLMN;
    }
}
