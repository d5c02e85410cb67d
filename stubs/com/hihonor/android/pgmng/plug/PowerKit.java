// Stand-in for the vendor framework's power-management service: logs each resource request (no such service on this host).
package com.hihonor.android.pgmng.plug;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

/**
 * Requests to keep a process from being frozen or killed. The host kills no processes, so a
 * request is only logged under the tag {@value #TAG}.
 */
public final class PowerKit {
    public static final String TAG = "PowerKit";

    private static final PowerKit INSTANCE = new PowerKit();

    private PowerKit() {
    }

    public static PowerKit getInstance() {
        return INSTANCE;
    }

    public void applyForResourceUse(Context context, String packageName, int resourceType, long timeoutMs,
            String reason) throws RemoteException {
        Log.i(TAG, "applyForResourceUse " + packageName + " type=" + resourceType + " timeout=" + timeoutMs
                + " reason=" + reason);
    }
}
