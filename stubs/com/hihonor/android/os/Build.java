// Stand-in for the vendor framework's build information.
package com.hihonor.android.os;

/**
 * Build information of the vendor system.
 */
public final class Build {
    private Build() {
    }

    /**
     * Version of the vendor system.
     */
    public static final class VERSION {
        /**
         * The vendor system's API level; the host's Android API level stands in for it.
         */
        public static final int MAGIC_SDK_INT = android.os.Build.VERSION.SDK_INT;

        private VERSION() {
        }
    }
}
