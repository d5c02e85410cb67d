/*
 * Builds the list of preloaded package names from resources, removes entries that need a modem on
 * a device without one, keeps one of two browser packages in the China area, and appends the fast
 * app package when the vendor constant has text.
 */
package parallel;

import com.hihonor.parallelspace.common.util.ApplicationUtil;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.parallelspace.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public final class ResGtaAppListUtil {
    public static final String FAST_APP_PACKAGE = "com."
        + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".fastapp";

    /**
     * Get apps list.
     *
     * @param context context for the properties in xml
     * @return List of string
     */
    public static List<String> getPreloadedApps(Context context) {
        if (context == null) {
            LogUtils.error("ResGtaAppListUtil", "getPreloadedApps context is null");
            // A null context gets an empty, mutable list instead of an exception.
            return new ArrayList<>(0);
        }
        String[] preloadAndInstallPreparations = context.getResources()
            .getStringArray(R.array.preloaded_apps);
        List<String> list = new ArrayList<>(8);
        // Copying into an ArrayList lets the later remove and add calls work, since the list from
        // Arrays.asList is fixed-size.
        list.addAll(Arrays.asList(preloadAndInstallPreparations));
        // filter included telephony apps when there is no modem
        TelephonyManager telephonyManager =
            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager leaves the list unfiltered.
        if (telephonyManager != null && telephonyManager.getActiveModemCount() <= 0) {
            String[] items = context.getResources()
                .getStringArray(R.array.preload_exclude_apps_need_modem);
            List<String> excludes = Arrays.asList(items);
            list = list.stream().filter(it -> !excludes.contains(it))
                .collect(Collectors.toList());
        }

        // keep only one of the two browser packages
        if (ApplicationUtil.isChinaArea()) {
            // The first browser package is kept only when it is installed as a system app;
            // otherwise it is the one removed.
            if (ApplicationUtil.isSystemApp(context, "com.hihonor.baidu.browser", 0)) {
                list.remove("com.dorbebex.browser");
            } else {
                list.remove("com.hihonor.baidu.browser");
            }
        }

        // FAST_APP_PACKAGE is built from this constant, so it is appended only when the constant
        // has text.
        if (TextUtils.isEmpty(GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER)) {
            return list;
        }
        list.add(FAST_APP_PACKAGE);
        return list;
    }
}
