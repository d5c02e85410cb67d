// Stand-in for the route service client's app information (com.hihonor.framework.network.grs.GrsApp).
package com.hihonor.framework.network.grs;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The device facts a route query depends on: the country the device is issued for and its brand.
 */
public final class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    private GrsApp() {
    }

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    /**
     * The device's country: the SIM's country, else the network's, else the locale's.
     *
     * @param context the caller's context
     * @return the upper-case ISO country code, or "" when none is known
     */
    public String getIssueCountryCode(Context context) {
        String country = null;
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        if (telephonyManager != null) {
            country = telephonyManager.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = telephonyManager.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country == null ? "" : country.toUpperCase(Locale.ROOT);
    }

    /**
     * The device brand as a path segment.
     *
     * @param separator appended after the brand
     * @return e.g. "brand/" for "/", or "" when the brand is unknown
     */
    public String getBrand(String separator) {
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand)) {
            return "";
        }
        return brand.toLowerCase(Locale.ROOT) + separator;
    }
}
