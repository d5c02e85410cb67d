/*
 * Builds lists of package names for preloading, hiding and filtering apps from string-array
 * resources. When the context is null, each getter logs and returns a fresh empty collection;
 * otherwise it copies a resource array into a new mutable collection. Some getters choose the
 * array by region. Some append FAST_APP_PACKAGE when the vendor constant it is built from is not
 * empty. getPreloadedApps also drops modem-dependent packages when the device reports no active
 * modem, and keeps only one of two browser packages in the China area. getAllowedSystemApps reuses
 * that result for its China list before merging in the GMS and framework-required arrays.
 */
package com.hihonor.parallelspace.common.util;

import parallel.LogUtils;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.parallelspace.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * gta app list util
 *
 */
public class ResGtaAppListUtil {
    private static final String TAG = "ResGtaAppListUtil";

    /**
     * This is only an initial capacity: addAll grows the list, so resource arrays with more than
     * eight entries are kept whole.
     */
    private static final int DEFAULT_SIZE = 8;

    //FastApp's package name
    public static final String FAST_APP_PACKAGE = "com."
        + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".fastapp";

    /**
     * 读取构建在资源中的列表获得允许的安装器
     *
     * @param context Context
     * @return 允许的安装器列表
     */
    public static Set<String> getAllowedInstaller(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getLauncherHideApps context is null");
            return new HashSet<>();
        }
        String[] allowedList = context.getResources().getStringArray(R.array.system_app_allowed_installer_list);
        // The set drops duplicate entries from the resource array, and the caller receives a new
        // set it may modify.
        return new HashSet<>(new HashSet<>(Arrays.asList(allowedList)));
    }

    /**
     * 读取构建在资源中的预装白名单列表获得需要安装的系统应用
     *
     * @param context Context
     * @return 预装系统应用白名单列表
     */
    public static Set<String> getAllowedSystemApps(Context context, boolean isChinaArea) {
        if (context == null) {
            LogUtils.error(TAG, "getLauncherHideApps context is null");
            return new HashSet<>();
        }
        // In the China area the base list is the computed preloaded list, with its modem, browser
        // and fast-app handling. Elsewhere it is the overseas array unchanged.
        String[] overseaSystemDefAppList = isChinaArea
            ? getPreloadedApps(context).toArray(new String[0]) :
            context.getResources().getStringArray(R.array.preloaded_apps_overseas);
        Set<String> allowedSystemApps = new HashSet<>(
            new HashSet<>(Arrays.asList(overseaSystemDefAppList)));
        // The GMS and framework-required arrays are merged in as a union, so a package listed in
        // several arrays appears only once.
        String[] gmsApps = context.getResources().getStringArray(R.array.preloaded_apps_gms);
        allowedSystemApps.addAll(new HashSet<>(Arrays.asList(gmsApps)));
        String[] frameworkRequiredApps = context.getResources()
            .getStringArray(R.array.framework_required_apps);
        allowedSystemApps.addAll(new HashSet<>(Arrays.asList(frameworkRequiredApps)));
        return allowedSystemApps;
    }

    /**
     * 防轨迹追踪过滤白名单
     *
     * @param context Context
     * @return 防轨迹追踪白名单列表
     */
    public static List<String> getAntiLocationTrackingFilterApps(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getAntiLocationTrackingFilterApps context is null");
            return new ArrayList<>(0);
        }
        String[] antiLocationTrackingFilterApps = context.getResources()
            .getStringArray(R.array.anti_location_tracking_white_list);
        List<String> antiLocationTrackingApps = new ArrayList<>(DEFAULT_SIZE);
        antiLocationTrackingApps.addAll(Arrays.asList(antiLocationTrackingFilterApps));
        // When the vendor constant is empty, the result is exactly the resource array. Otherwise
        // FAST_APP_PACKAGE is appended at the end.
        if (TextUtils.isEmpty(GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER)) {
            return antiLocationTrackingApps;
        }
        antiLocationTrackingApps.add(FAST_APP_PACKAGE);
        return antiLocationTrackingApps;
    }

    /**
     * 自定义隐藏未安装应用
     *
     * @param context Context
     * @return 定制未安装应用列表
     */
    public static Set<String> getExcludeCustomApps(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getExcludeCustomApps context is null");
            return new HashSet<>();
        }
        String[] excludeCustomApps = context.getResources()
            .getStringArray(R.array.preload_exclude_apps_custom);
        return new HashSet<>(new HashSet<>(Arrays.asList(excludeCustomApps)));
    }

    /**
     * 读取构建在资源中的预装白名单列表获得隐藏应用
     *
     * @param context Context
     * @return 预装应用白名单列表
     */
    public static List<String> getLauncherHideApps(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getLauncherHideApps context is null");
            return new ArrayList<>(0);
        }
        String[] hideApps;
        // The region selects one of two separate arrays with no merging, so a package is returned
        // only if the current region's own array lists it.
        if (ApplicationUtil.isChinaArea()) {
            hideApps = context.getResources().getStringArray(R.array.launcher_hide_app_list);
        } else {
            hideApps = context.getResources().getStringArray(R.array.launcher_hide_app_list_oversea);
        }
        List<String> launcherHideApps = new ArrayList<>(DEFAULT_SIZE);
        launcherHideApps.addAll(Arrays.asList(hideApps));
        return launcherHideApps;
    }

    /**
     * 读取构建在资源中的预装白名单列表获得需要权限隐藏的应用
     *
     * @param context Context
     * @return 预装应用白名单列表
     */
    public static List<String> getPermissionFilterApps(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getPermissionFilterApps context is null");
            return new ArrayList<>(0);
        }
        String[] permissionFilterApps = context.getResources()
            .getStringArray(R.array.permission_filter_add_list);
        List<String> permissionApps = new ArrayList<>(DEFAULT_SIZE);
        permissionApps.addAll(Arrays.asList(permissionFilterApps));
        // Applies the same vendor check as getAntiLocationTrackingFilterApps: FAST_APP_PACKAGE is
        // appended only when the constant is non-empty.
        if (TextUtils.isEmpty(GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER)) {
            return permissionApps;
        }
        permissionApps.add(FAST_APP_PACKAGE);
        return permissionApps;
    }

    /**
     * 读取构建在资源中的预装白名单列表获得需要安装的应用
     *
     * @param context Context
     * @return 预装应用白名单列表
     */
    public static List<String> getPreloadedApps(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getPreloadedApps context is null");
            return new ArrayList<>(0);
        }
        String[] preloadedApps = context.getResources().getStringArray(R.array.preloaded_apps);
        List<String> preloadApps = new ArrayList<>(DEFAULT_SIZE);
        preloadApps.addAll(Arrays.asList(preloadedApps));
        // isSupportSimCard reports true when no TelephonyManager is available. So this filter runs
        // only when the device reports zero active modems, and the stream then builds a new list
        // without the packages in preload_exclude_apps_need_modem.
        if (!ProfileUtil.isSupportSimCard(context)) {
            String[] excludePkgs = context.getResources().getStringArray(R.array.preload_exclude_apps_need_modem);
            List<String> excludePkgSet = Arrays.asList(excludePkgs);
            preloadApps = preloadApps.stream().filter(pkg -> !excludePkgSet.contains(pkg))
                .collect(Collectors.toList());
        }
        // keep only one of the two browser packages
        if (ApplicationUtil.isChinaArea()) {
            // If "com.hihonor.baidu.browser" is a system app, "com.dorbebex.browser" is removed;
            // otherwise the former is removed. List.remove drops only the first matching entry and
            // does nothing when the package is absent.
            if (ApplicationUtil.isSystemApp(context, "com.hihonor.baidu.browser", 0)) {
                preloadApps.remove("com.dorbebex.browser");
            } else {
                preloadApps.remove("com.hihonor.baidu.browser");
            }
        }
        if (TextUtils.isEmpty(GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER)) {
            return preloadApps;
        }
        // FAST_APP_PACKAGE is appended without checking for an existing entry, so a resource list
        // that already names it yields it twice here. getAllowedSystemApps collapses such
        // duplicates into one entry in its set.
        preloadApps.add(FAST_APP_PACKAGE);
        return preloadApps;
    }
}
