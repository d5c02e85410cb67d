// Stand-in for the vendor framework's package-name constants.
package com.hihonor.android.app;

/**
 * The lower-case maker word used in the maker's own package names; a neutral word on this host.
 */
public final class GtaPkgNameConstant {
    public static final String GTA_PRODUCT_VENDOR_LOWER = "vendor";

    private GtaPkgNameConstant() {
    }
}
