// Stand-in for the vendor framework's security diagnosis: answers the root status from android.os.SystemProperties.
package com.hihonor.android.securitydiagnose;

import android.os.SystemProperties;

/**
 * Root status of the device: 1 (rooted) when the system runs insecure ("ro.secure" is 0), else 0.
 */
public final class HwSecurityDiagnoseManager {
    private static final HwSecurityDiagnoseManager INSTANCE = new HwSecurityDiagnoseManager();

    private HwSecurityDiagnoseManager() {
    }

    public static HwSecurityDiagnoseManager getInstance() {
        return INSTANCE;
    }

    public int getRootStatusSync() {
        return SystemProperties.getInt("ro.secure", 1) == 0 ? 1 : 0;
    }
}
