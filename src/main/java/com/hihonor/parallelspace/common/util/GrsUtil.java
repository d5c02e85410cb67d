package com.hihonor.parallelspace.common.util;

import parallel.LogUtils;

import parallel.GlobalContext;

import android.text.TextUtils;

import com.hihonor.framework.network.grs.GrsApi;
import com.hihonor.framework.network.grs.GrsApp;
import com.hihonor.framework.network.grs.GrsBaseInfo;

/**
 * GrsUtils for query and caching Url for various services<br></br>
 * GrsApi.java provides GRS caching capability of relative address.<br></br>
 *
 */
public class GrsUtil {
    private static final String GRS_KEY = "ROOT";
    private static final String APP_NAME = "parallelspace";
    private static final String TAG = "GrsUtil";

    private GrsUtil() {

    }

    /**
     * Sync get domain from versions
     *
     * @param countryCode countryCode
     * @param routeKey grs routeKey
     * @return url according to the given key
     * @wran must not be called in the main thread
     */
    public static String getDomain(String countryCode, String routeKey) {
        // Uses the fixed app name; otherwise the same as the three-argument form.
        return getDomain(countryCode, APP_NAME, routeKey);
    }

    /**
     * Sync get domain from versions
     *
     * @param countryCode countryCode
     * @param appName appName
     * @param routeKey grs routeKey
     * @return url according to the given key
     * @wran must not be called in the main thread
     */
    public static String getDomain(String countryCode, String appName, String routeKey) {
        // Empty input yields "" rather than null, so callers should test for emptiness. appName is
        // not checked.
        if (TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(routeKey)) {
            LogUtils.warn(TAG, "getDomain: current countryCode or serviceName is null!");
            return "";
        }
        final String dom = "domain in ";
        LogUtils.info(TAG, dom + countryCode);
        GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
        grsBaseInfo.setAppName(appName);
        grsBaseInfo.setSerCountry(countryCode);
        // One country code serves as both the service country and the country source.
        grsBaseInfo.setCountrySource(countryCode);
        LogUtils.info(TAG, "getDomain: init grs");
        // The SDK is initialised on every call. A nonzero result means failure and yields "".
        int ret = GrsApi.grsSdkInit(GlobalContext.getThemedAppContext(), grsBaseInfo);
        if (ret != 0) {
            LogUtils.error(TAG, "getDomain failed: errorCode = " + ret);
            return "";
        }
        // This lookup is synchronous, which is why the method must stay off the main thread. It
        // returns the URL stored under "ROOT" for routeKey.
        return GrsApi.synGetGrsUrl(routeKey, GRS_KEY);
    }

    /**
     * getCountryCode
     *
     * @return country Code
     */
    public static String getCountryCode() {
        // Depends on GlobalContext having been set beforehand.
        return GrsApp.getInstance().getIssueCountryCode(GlobalContext.getThemedAppContext());
    }
}
