// Stand-in for the vendor framework's system properties access: hands on to android.os.SystemProperties.
package com.hihonor.android.os;

import android.os.SystemProperties;

/**
 * System property reads, answered by {@link SystemProperties}.
 */
public final class SystemPropertiesEx {
    private SystemPropertiesEx() {
    }

    public static String get(String key) {
        return SystemProperties.get(key);
    }

    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static int getInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }
}
