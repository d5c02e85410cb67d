// Stand-in for the vendor framework's Settings extension: hands on to android.provider.Settings (per user).
package com.hihonor.android.provider;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Per-user secure and system settings, answered by {@link Settings}.
 */
public final class SettingsEx {
    private SettingsEx() {
    }

    /**
     * Secure settings of a user.
     */
    public static final class Secure {
        private Secure() {
        }

        public static int getIntForUser(ContentResolver resolver, String name, int def, int userId) {
            return Settings.Secure.getIntForUser(resolver, name, def, userId);
        }

        public static boolean putIntForUser(ContentResolver resolver, String name, int value, int userId) {
            return Settings.Secure.putIntForUser(resolver, name, value, userId);
        }

        public static String getStringForUser(ContentResolver resolver, String name, int userId) {
            return Settings.Secure.getStringForUser(resolver, name, userId);
        }

        public static boolean putStringForUser(ContentResolver resolver, String name, String value, int userId) {
            return Settings.Secure.putStringForUser(resolver, name, value, userId);
        }
    }

    /**
     * System settings of a user.
     */
    public static final class System {
        private System() {
        }

        public static int getIntForUser(ContentResolver resolver, String name, int def, int userId) {
            return Settings.System.getIntForUser(resolver, name, def, userId);
        }

        public static boolean putIntForUser(ContentResolver resolver, String name, int value, int userId) {
            return Settings.System.putIntForUser(resolver, name, value, userId);
        }
    }
}
