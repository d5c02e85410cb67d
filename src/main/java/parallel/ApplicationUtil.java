/*
 * Decides which packages the parallel space shows, keeps or removes, and answers device checks
 * such as region, demo status, root state and secure-base type. The static block fills four
 * package lists from resources once, when the class is first used, so the global app context must
 * already be set or those lists stay empty for the life of the process. isSystemAppAllowed
 * combines the preloaded list, a per-package SharedPreferences mark and the install source; when
 * it rejects an app it calls uninstallPackage, whose outcome arrives later in UninstallReceiver.
 * The other checks read system properties or the package manager on each call.
 */
package parallel;

import com.hihonor.parallelspace.common.util.ResGtaAppListUtil;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.securitydiagnose.HwSecurityDiagnoseManager;
import com.hihonor.parallelspace.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
* ApplicationUtil Tool
*
*/
public final class ApplicationUtil {
    /**
     * Packages hidden from the launcher, taken from the domestic or overseas array according to
     * isChinaRegion at load time; isExcluded looks names up here.
     */
    public static final ArrayList launcherHideApps;

    /**
     * Packages from the custom preload-exclusion array, with duplicates dropped by the set.
     */
    public static final HashSet excludeCustomApps;

    /**
     * Union of the region's preloaded list, the GMS list and the framework-required list;
     * isSystemAppAllowed skips the installer check for members, and while this set is empty it
     * skips the check for every package.
     */
    public static final HashSet preloadedApps;

    /**
     * Initiating installer package names that isSystemAppAllowed accepts for system apps outside
     * preloadedApps.
     */
    public static final HashSet allowedInstallers;

    /**
     * Read once at class load, so later changes to the property are not seen; isDemoDevice
     * compares it with "demo".
     */
    public static final String vendor = SystemPropertiesEx.get("msc.sys.vendor", "");

    public static final String country = SystemPropertiesEx.get("msc.sys.country", "");

    // 默认空字符串
    public static String pendingPackage = "";

    public static String pendingName = "";

    static {
        // Each of the four blocks below fetches the context again; a null context leaves that list
        // empty, and since the fields are final the list is never refilled.
        Context context = GlobalContext.getAppContext();
        ArrayList hideList;
        if (context == null) {
            LogUtils.error("ResGtaAppListUtil", "getLauncherHideApps context is null");
            hideList = new ArrayList<>(0);
        } else {
            String[] hideApps = isChinaRegion()
                    ? context.getResources().getStringArray(R.array.launcher_hide_app_list)
                    : context.getResources().getStringArray(R.array.launcher_hide_app_list_oversea);
            // The 8 is only an initial capacity; addAll grows the list to the array length.
            hideList = new ArrayList<>(8);
            hideList.addAll(Arrays.asList(hideApps));
        }
        launcherHideApps = hideList;

        Context excludeContext = GlobalContext.getAppContext();
        HashSet excludeSet;
        if (excludeContext == null) {
            LogUtils.error("ResGtaAppListUtil", "getExcludeCustomApps context is null");
            excludeSet = new HashSet<>();
        } else {
            String[] excludeApps = excludeContext.getResources().getStringArray(R.array.preload_exclude_apps_custom);
            excludeSet = new HashSet<>(Arrays.asList(excludeApps));
        }
        excludeCustomApps = excludeSet;

        Context preloadContext = GlobalContext.getAppContext();
        boolean isChina = isChinaRegion();
        HashSet preloadSet;
        if (preloadContext == null) {
            LogUtils.error("ResGtaAppListUtil", "getLauncherHideApps context is null");
            preloadSet = new HashSet<>();
        } else {
            // The domestic list comes from PreloadedAppProvider as a collection and is turned into
            // an array so both branches feed the same set construction.
            String[] preloadApps = isChina
                    ? PreloadedAppProvider.getDomesticApps(preloadContext).toArray(new String[0])
                    : preloadContext.getResources().getStringArray(R.array.preloaded_apps_overseas);
            preloadSet = new HashSet<>(Arrays.asList(preloadApps));
            String[] gmsApps = preloadContext.getResources().getStringArray(R.array.preloaded_apps_gms);
            // Adding into the set drops names that appear in more than one source array.
            preloadSet.addAll(new HashSet<>(Arrays.asList(gmsApps)));
            String[] frameworkApps = preloadContext.getResources().getStringArray(R.array.framework_required_apps);
            preloadSet.addAll(new HashSet<>(Arrays.asList(frameworkApps)));
        }
        preloadedApps = preloadSet;

        Context installerContext = GlobalContext.getAppContext();
        HashSet installerSet;
        if (installerContext == null) {
            LogUtils.error("ResGtaAppListUtil", "getLauncherHideApps context is null");
            installerSet = new HashSet<>();
        } else {
            String[] installers = installerContext.getResources()
                    .getStringArray(R.array.system_app_allowed_installer_list);
            installerSet = new HashSet<>(Arrays.asList(installers));
        }
        allowedInstallers = installerSet;
    }

    /**
     * check app is installed.
     *
     * @param context ParallelSpaceApplication
     * @param pkg     package Name
     * @param userId  user Id
     * @return isPackageInstalled
     */
    public static boolean isPackageInstalledForUser(Context context, String pkg, int userId) {
        // Presence is detected by whether the lookup throws NameNotFoundException;
        // MATCH_DISABLED_COMPONENTS makes a disabled package count as installed, and the returned
        // info is not used.
        PackageManager pm = context.getPackageManager();
        try {
            PackageManagerEx.getApplicationInfoAsUser(pm, pkg,
                    PackageManager.MATCH_DISABLED_COMPONENTS, userId);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 判断是否为国内版本
     *
     * @return 判断结果
     */
    public static boolean isChinaRegion() {
        // Compared without case, so "cn" also matches; a missing property reads as empty and gives
        // false. The property is read on every call.
        return "CN".equalsIgnoreCase(SystemPropertiesEx.get("ro.product.locale.region", ""));
    }

    /**
     * 判断是否为Demo机
     *
     * @return 判断结果
     */
    public static boolean isDemoDevice() {
        // True when either property read at class load equals "demo" in any case.
        return "demo".equalsIgnoreCase(vendor) || "demo".equalsIgnoreCase(country);
    }

    /**
     * get is exclude app
     *
     * @param context current activity
     * @param pkg     package name
     * @return true or false
     */
    public static boolean isExcluded(Context context, String pkg) {
        // Null input counts as not excluded, so callers keep the package.
        if (context == null || pkg == null) {
            LogUtils.info("ApplicationUtil", "isExclude invalid input.");
            return false;
        }
        // The app's own package is always excluded, whatever the hide list holds.
        return launcherHideApps.contains(pkg) || pkg.equals(context.getPackageName());
    }

    /**
     * 判断Root状态
     * isRooted：true root, false unroot
     *
     * @return 判断结果
     */
    public static boolean isDeviceRooted() {
        boolean isRooted = false;
        HwSecurityDiagnoseManager hwSecurityDiagnoseManager = null;
        hwSecurityDiagnoseManager = HwSecurityDiagnoseManager.getInstance();
        // Without the diagnose manager the device is treated as rooted.
        if (hwSecurityDiagnoseManager == null) {
            return true;
        }
        int result = hwSecurityDiagnoseManager.getRootStatusSync();
        final int debugFlag = SystemPropertiesEx.getInt("msc.parallelspace.debug_mode", 0);
        // A status of 0 means not rooted; the debug property set to 1 or a demo device forces
        // false whatever the status. For example status 1, debug 0 and a normal device give true.
        if (result == 0 || debugFlag == 1 || isDemoDevice()) {
            isRooted = false;
        } else {
            isRooted = true;
        }
        return isRooted;
    }

    /**
     *
     * 判断是系统应用
     *
     * @return 判断结果
     */
    public static boolean isSystemAppForUser(Context context, String pkg, int userId) {
        // Null or empty names, and packages unknown to that user (caught below), give false.
        if (context == null || pkg == null || pkg.isEmpty()) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = PackageManagerEx.getApplicationInfoAsUser(
                    pm, pkg, PackageManager.MATCH_DISABLED_COMPONENTS, userId);
            // Only the FLAG_SYSTEM bit of the flags is tested.
            return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.warn("ApplicationUtil", "can't get app:" + e.getMessage());
            return false;
        }
    }

    /**
     * 判断是否系统应用
     *
     * @param appInfo 包管理信息
     * @return 判断结果
     */
    public static boolean isSystemApp(ApplicationInfo appInfo) {
        if (appInfo == null) {
            return false;
        }
        return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * 是否允许安装的系统应用
     *
     * @param context 上下文
     * @param appInfo 应用信息
     * @param sp sp设置
     * @param isPatch 是否补丁包
     * @return 判断结果
     */
    public static boolean isSystemAppAllowed(Context context, ApplicationInfo appInfo,
            SharedPreferences sp, boolean isPatch) {
        // Missing arguments default to allowing the app, so nothing is uninstalled on bad input.
        if (context == null || appInfo == null || sp == null) {
            LogUtils.error("ApplicationUtil",
                "isSystemAppAllowed error with context:" + context + " appInfo:" + appInfo);
            return true;
        }
        // The installer query and any uninstall below use this parallel-user context, not the
        // caller's.
        final Context userContext = GlobalContext.getParallelUserContext();
        if (isSystemApp(appInfo)) {
            // needCheck is true only for a system app missing from a non-empty preloaded set.
            boolean needCheck = (preloadedApps != null
                && !preloadedApps.isEmpty()
                && !preloadedApps.contains(appInfo.packageName));
            // 被标记为不允许的应用直接卸载，不再检查安装来源
            boolean isMarkedNotAllowed = isPatch && appInfo.packageName != null
                && !sp.getBoolean(appInfo.packageName, true);
            // The mark counts only when isPatch is set and the preference for this package is
            // stored as false; a missing key reads as true, so unmarked packages go on to the
            // checks below, while marked ones go straight to uninstall.
            if (!isMarkedNotAllowed) {
                if (!needCheck) {
                    return true;
                }
                // 检查是否为允许安装的安装来源
                String packageName = appInfo.packageName;
                if (userContext == null || packageName == null) {
                    LogUtils.error("ApplicationUtil",
                        "isAllowedInstaller error with context:" + userContext + " pkgName:" + packageName);
                    return true;
                }
                try {
                    String installer = userContext.getPackageManager().getInstallSourceInfo(packageName)
                        .getInitiatingPackageName();
                    // Accepted when the initiating installer is in allowedInstallers or is the
                    // package itself; a null installer falls through to uninstall. For example
                    // package c absent from preloaded set {a, b} with installer x not in the
                    // allowed set gives an uninstall request and false.
                    if (installer != null
                        && (allowedInstallers.contains(installer) || installer.equals(packageName))) {
                        return true;
                    }
                    LogUtils.info("ApplicationUtil", packageName + " with installer:" + installer);
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtils.error("ApplicationUtil", "checkUnauthorizedInstaller ERROR with :".concat(packageName));
                    // A package the install-source query cannot find is left alone and reported as
                    // allowed.
                    return true;
                }
            }
            LogUtils.info("ApplicationUtil", "try uninstall not allowed apk:" + appInfo.packageName);
            // Reached for a marked package or a rejected installer; the uninstall is only
            // requested here and finishes asynchronously, so false does not mean the package is
            // already gone.
            uninstallPackage(userContext, appInfo.packageName);
            return false;
        }
        return true;
    }

    /**
     * 判断是否是HTEE安全底座
     *
     * @return 是否是HTEE安全底座
     */
    public static boolean isHteeDevice() {
        final String hardware = SystemPropertiesEx.get("ro.hardware", "");
        final String htee = SystemPropertiesEx.get("htee.version", "");
        final String htee_basic = SystemPropertiesEx.get("htee.basic", "");
        // An empty hardware property means the platform could not be read, and the device is
        // treated as not HTEE.
        if ("".equals(hardware)) {
            LogUtils.error("ApplicationUtil", "get ro.hardware prop fail");
            return false;
        }
        // Returns false only when hardware is not "mt" and either the htee version is empty or
        // htee.basic is "1"; "mt" hardware always gives true. For example hardware x, version 2
        // and basic 0 give true.
        if (!"mt".equals(hardware)&&("".equals(htee) || "1".equals(htee_basic))) {
            LogUtils.info("ApplicationUtil", "user QTEE");
            return false;
        } else {
            LogUtils.info("ApplicationUtil", "user HTEE");
            return true;
        }
    }

    /**
     * 卸载应用
     *
     * @param context 上下文
     * @param pkg 包名
     */
    public static void uninstallPackage(Context context, String pkg) {
        // Null context or empty package name only logs and returns.
        if (context == null || TextUtils.isEmpty(pkg)) {
            LogUtils.error("ApplicationUtil",
                "uninstallNotAllowedPkg error with context:" + context
                + " packageName:" + pkg);
            return;
        }
        try {
            Intent uninstallIntent = new Intent(context, UninstallReceiver.class);
            // Request code 1 and an equal intent are used on every call, so concurrent uninstalls
            // share one PendingIntent; FLAG_MUTABLE lets the installer add the status extras that
            // UninstallReceiver reads.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1,
                uninstallIntent, PendingIntent.FLAG_MUTABLE);
            PackageManager pm = context.getPackageManager();
            PackageInstaller packageInstaller = pm.getPackageInstaller();
            if (pendingIntent != null) {
                packageInstaller.uninstall(pkg, pendingIntent.getIntentSender());
            } else {
                LogUtils.error("ApplicationUtil", "pendingIntent is null when uninstall");
            }
        } catch (IllegalArgumentException e) {
            LogUtils.error("ApplicationUtil", "unknown pkg:" + pkg);
        }
    }

    /**
     * Receives the broadcast from the PendingIntent built in uninstallPackage and only logs the
     * outcome.
     */
    public static final class UninstallReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                LogUtils.error("ApplicationUtil", "intent is null");
                return;
            }
            final String callbackAction = intent.getAction();
            LogUtils.info("ApplicationUtil", "get uninstall broadcast");
            // A missing status extra defaults to STATUS_FAILURE, so it is logged as a failure
            // along with the status message, which may be null.
            int status = intent.getIntExtra(
                PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
            if (status == PackageInstaller.STATUS_SUCCESS) {
                LogUtils.info("ApplicationUtil", "APP UnInstall Success!");
            } else {
                String msg = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
                LogUtils.info("ApplicationUtil", "UnInstall FAILURE status_massage" + msg);
            }
        }
    }
}
