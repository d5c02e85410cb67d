// Stand-in for the vendor framework's permission manager: hands on to android.app.ecm.EnhancedConfirmationManager.
package com.hihonor.android.securitycenter;

import android.app.ecm.EnhancedConfirmationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Clears the enhanced-confirmation restriction of a package, through
 * {@link EnhancedConfirmationManager} when the system offers it.
 */
public final class HwPermissionManager {
    private static final String TAG = "HwPermissionManager";

    private static final HwPermissionManager INSTANCE = new HwPermissionManager();

    private HwPermissionManager() {
    }

    public static HwPermissionManager getInstance() {
        return INSTANCE;
    }

    public void clearEcmRestriction(Context context, String packageName) {
        EnhancedConfirmationManager manager = context.getSystemService(EnhancedConfirmationManager.class);
        if (manager == null) {
            Log.i(TAG, "no enhanced confirmation service, nothing to clear for " + packageName);
            return;
        }
        try {
            manager.clearRestriction(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "clearEcmRestriction: no package " + packageName);
        }
    }
}
