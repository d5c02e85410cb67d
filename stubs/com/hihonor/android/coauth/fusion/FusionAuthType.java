// Stand-in for the vendor framework's co-authentication types.
package com.hihonor.android.coauth.fusion;

/**
 * A way the user can authenticate at the co-authentication prompt.
 */
public enum FusionAuthType {
    PIN,
    FACE,
    FINGERPRINT
}
