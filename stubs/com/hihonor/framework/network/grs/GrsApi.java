// Stand-in for the route service client (com.hihonor.framework.network.grs.GrsApi).
package com.hihonor.framework.network.grs;

import android.content.Context;

/**
 * Answers the address of a service. The addresses are set on this machine as system
 * properties: {@code grs.<serviceName>.<key>}, e.g. {@code grs.com.hihonor.parallelspace.tips.ROOT}.
 */
public final class GrsApi {
    /** Result of a successful {@link #grsSdkInit}. */
    private static final int INIT_OK = 0;
    /** Result of {@link #grsSdkInit} without a context or query parameters. */
    private static final int INIT_FAILED = -1;

    private GrsApi() {
    }

    /**
     * Readies the lookups for an app and country. The addresses set on this machine serve every
     * app and country alike.
     *
     * @param context the caller's context
     * @param grsBaseInfo the app and country the lookups are for
     * @return 0 on success, -1 when the context or the parameters are missing
     */
    public static int grsSdkInit(Context context, GrsBaseInfo grsBaseInfo) {
        if (context == null || grsBaseInfo == null) {
            return INIT_FAILED;
        }
        return INIT_OK;
    }

    /**
     * The address stored for a service under a key.
     *
     * @param serviceName the service, e.g. {@code com.hihonor.parallelspace.tips}
     * @param key the address key, e.g. {@code ROOT}
     * @return the property {@code grs.<serviceName>.<key>}, or "" when it is not set
     */
    public static String synGetGrsUrl(String serviceName, String key) {
        return System.getProperty("grs." + serviceName + "." + key, "");
    }
}
