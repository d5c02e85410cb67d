// Stand-in for the vendor framework's ServiceManager access: hands on to android.os.ServiceManager.
package com.hihonor.android.os;

import android.os.IBinder;
import android.os.ServiceManager;

/**
 * System service lookup, answered by {@link ServiceManager}.
 */
public final class ServiceManagerEx {
    private ServiceManagerEx() {
    }

    public static IBinder getService(String name) {
        return ServiceManager.getService(name);
    }
}
