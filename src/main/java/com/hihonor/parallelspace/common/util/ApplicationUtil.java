/*
 * Static helpers for the parallel-space app: package lookups (system flag, installed for a user,
 * own version), display policy lists loaded once at class initialisation from ResGtaAppListUtil,
 * and checks based on system properties for region, demo builds, root and TEE type. Malicious-app
 * checks send synchronous ContentResolver.call requests to an antivirus provider.
 * isSystemAppAllowed ties several pieces together: it reads ALLOWED_SYSTEM_APP_LIST, the
 * user-deleted preference and checkUnauthorizedInstaller, and then calls uninstallNotAllowedPkg.
 * That method sends the uninstall through PackageInstaller, and UnInstallResultReceiver only logs
 * the result.
 */
package com.hihonor.parallelspace.common.util;

import parallel.LogUtils;

import parallel.GlobalContext;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;

import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.securitydiagnose.HwSecurityDiagnoseManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
* App包相关功能工具类
*
*/
public class ApplicationUtil {
    public static final int MALICIOUS_TYPE_AVL_RISK = 313;

    public static final int MALICIOUS_TYPE_FRAUD = 323;

    public static final int MALICIOUS_TYPE_VIRUS = 305;

    public static final int MALICIOUS_TYPE_RISK = 303;

    public static final int MALICIOUS_TYPE_BEHAVIOR = 314;

    public static final int MALICIOUS_TYPE_AVL_TNG_HIGH = 326;

    private static final String TAG = "ApplicationUtil";

    private static final String TYPE_DEMO = "demo";

    // 用于获取可以正常展示的三方应用列表
    private static final List<String> EXCLUDE_LIST = ResGtaAppListUtil
            .getLauncherHideApps(GlobalContext.getThemedAppContext());

    /**
     * Package names hidden by isExcludeCustomApps; like the other lists it is loaded once when the
     * class initialises, so later resource changes are not seen.
     */
    private static final Set<String> EXCLUDE_CUSTOM_LIST = ResGtaAppListUtil
            .getExcludeCustomApps(GlobalContext.getThemedAppContext());

    // 用于获取可以正常展示的系统应用列表
    private static final Set<String> ALLOWED_SYSTEM_APP_LIST = ResGtaAppListUtil
            .getAllowedSystemApps(GlobalContext.getThemedAppContext(), isChinaArea());

    /**
     * Installer package names that checkUnauthorizedInstaller accepts as legitimate.
     */
    private static final Set<String> ALLOWED_INSTALLER_LIST = ResGtaAppListUtil
            .getAllowedInstaller(GlobalContext.getThemedAppContext());

    /**
     * Both properties are read once at class load; isDemoVersion compares each with "demo"
     * ignoring case.
     */
    private static final String VENDOR_INFO = SystemPropertiesEx.get("msc.sys.vendor", "");

    private static final String COUNTRY_INFO = SystemPropertiesEx.get("msc.sys.country", "");

    private static final String GET_APP_UPDATING_STATUS = "getAppUpdatingStatus";

    private static final String KEY_GET_UPDATING_NAME = "updatingappname";

    private static final int DEFAULT_SIZE = 8;

    private static final String EMPTY_STR = "";

    private static final String CHINA_REGION_TAG = "CN";

    private static final String LOCALE_REGION_PROP_TAG = "ro.product.locale.region";

    private static final String MALICIOUS_DETECT_INPUT_PKG_TAG = "packageName";

    private static final String KEY_DANGER_TYPE = "dangerType";

    /**
     * isMaliciousApp treats danger types 0 and 1 as no risk; any other value counts as a risk.
     */
    private static final int LOW_DANGER_VALUE = 1;

    private static final int NO_DANGER_VALUE = 0;

    private static final String MALICIOUS_DETECT_URI_STR = "content://com.hihonor.securitycenter.antivirusprovider";

    private static final String MALICIOUS_DETECT_METHOD = "getAppControlInfo";

    private static final String MALICIOUS_APP_GET_METHOD = "CheckIsVirusApps";

    private static final String KEY_SCAN_PACKAGES = "scan_packages";

    private static final String KEY_SCAN_RESULT = "scan_result";

    private static final String DEFAULT_STR = "";

    private static final String MTK_PLATFORM = "mt";

    private static final String HTEE_8450_BASIC = "1";

    private static final String HTEE_VERSION_PROP = "htee.version";

    private static final String HARDWARE_PROP = "ro.hardware";

    private static final String HTEE_BASIC_PROP = "htee.basic";

    public static final int MALICIOUS_TYPE_COMMON_VIRUS = 2;

    public static final int MALICIOUS_TYPE_COMMON_BEHAVIOR = 3;

    public static final int MALICIOUS_TYPE_COMMON_RISK = 4;

    public static final int MALICIOUS_TYPE_COMMON_FRAUD = 1;

    /**
     * Caches for the version getters; the empty string means not loaded yet, so a failed lookup
     * leaves it empty and the next call queries again.
     */
    private static String sVersionCode = "";

    private static String sVersionName = "";

    /**
     * 判断是否是系统app.
     *
     * @param info
     *            应用的信息.
     *
     * @return 是否是系统app.
     */
    public static boolean isSystemApp(ApplicationInfo info) {
        // A null info counts as not a system app.
        if (info == null) {
            return false;
        }
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * 判断是否是系统app.
     *
     * @param context
     *            上下文对象.
     * @param pkgName
     *            应用的包名.
     * @param uid
     *            用户id
     * @return 是否是系统app.
     */
    public static boolean isSystemApp(Context context, String pkgName, int uid) {
        // Null context or null/empty package name answers false without querying the package
        // manager.
        if (context == null || pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        try {
            // Looks the package up in the given user's space, so one package name can give
            // different answers per user; if it is missing for that user the catch yields false.
            ApplicationInfo appInfo = PackageManagerEx.getApplicationInfoAsUser(pm, pkgName,
                512, uid);
            return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.warn(TAG, "can't get app:" + e.getMessage());
        }
        return false;
    }

    /**
     * 判断应用是否安装.
     *
     * @param context
     *            上下文对象.
     * @param pkgName
     *            应用的包名.
     * @param uid
     *            用户id
     *
     * @return 应用是否安装.
     */
    public static boolean appExistAsUser(Context context, String pkgName, int uid) {
        PackageManager pm = context.getPackageManager();
        try {
            // Only whether NameNotFoundException is thrown matters; the returned info is
            // discarded.
            PackageManagerEx.getApplicationInfoAsUser(pm,
                pkgName, 512, uid);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 检查应用的安装来源是否为非法的安装来源
     *
     * @param ctx
     *            上下文对象.
     * @param pkgName
     *            应用的包名.
     * @return true:非法来源；false:合法来源
     */
    public static boolean checkUnauthorizedInstaller(Context ctx, String pkgName) {
        try {
            // Missing input is reported as authorised (false), so isSystemAppAllowed will not
            // uninstall on it.
            if (ctx == null || pkgName == null) {
                LogUtils.error(TAG, "isAllowedInstaller error with context:" + ctx
                        + " pkgName:" + pkgName);
                return false;
            }
            final PackageManager pm = ctx.getPackageManager();
            android.content.pm.InstallSourceInfo installSourceInfo = pm.getInstallSourceInfo(pkgName);
            // The initiating package is the app that requested the install; when none is recorded
            // it is null and falls through to the true result.
            String installer = installSourceInfo.getInitiatingPackageName();
            // Accepted when the initiator is listed or is the package itself. Example: initiator
            // in ALLOWED_INSTALLER_LIST gives false; null initiator gives true.
            if (installer != null && (ALLOWED_INSTALLER_LIST.contains(installer)
                    || installer.equals(pkgName))) {
                return false;
            }
            LogUtils.info(TAG, pkgName + " with installer:" + installer);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // A package the manager cannot find is treated as authorised rather than flagged.
            LogUtils.error(TAG, "checkUnauthorizedInstaller ERROR with :" + pkgName);
            return false;
        }
    }

    /**
     * 获取允许的系统app列表
     *
     * @return 允许的系统app列表
     */
    public static Set<String> getAllowedSystemAppList() {
        if (ALLOWED_INSTALLER_LIST == null) {
            return new HashSet<>();
        }
        return ALLOWED_SYSTEM_APP_LIST;
    }

    /**
     * 获取正在更新的应用包名列表
     *
     * @param context
     *            上下文对象.
     *
     * @return 正在更新的应用包名列表
     */
    @NonNull
    public static ArrayList<String> getAppUpdatingName(Context context) {
        // Stays null when the provider returns no bundle, lacks the key or throws; the null is
        // replaced by an empty mutable list below, which keeps the @NonNull contract.
        ArrayList<String> updatingAppNames = null;
        try {
            Bundle bundle = context.getContentResolver().call(Uri.parse(
                "content://com.hihonor.launcher.provider.UpdatingAppContentProvider/"), GET_APP_UPDATING_STATUS,
                null, null);
            if (bundle != null) {
                updatingAppNames = bundle.getStringArrayList(KEY_GET_UPDATING_NAME);
                LogUtils.info(TAG, "getAppUpdatingName: " + updatingAppNames);
            }
        } catch (IllegalArgumentException e) {
            // An unknown provider authority surfaces from ContentResolver.call as
            // IllegalArgumentException; it is logged and an empty list returned.
            LogUtils.error(TAG, " UpdatingAppContentProvider IllegalArgumentException");
        }
        if (updatingAppNames == null) {
            return new ArrayList<>(DEFAULT_SIZE);
        } else {
            return updatingAppNames;
        }
    }

    /**
     * 获取app程序版本code号
     *
     * @param context
     *             上下文对象.
     * @return app程序版本号
     */
    public static String getCurrentVersionCode(Context context) {
        // PackageManager is queried only while the cache is empty; with a null context the cached
        // value, possibly still empty, is returned.
        if (EMPTY_STR.equals(sVersionCode) && context != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo packageInfo =
                    packageManager.getPackageInfo(context.getPackageName(), 0);
                // The int version code is stored as its decimal string, e.g. 42 becomes "42".
                sVersionCode = String.valueOf(packageInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.warn(TAG, "Not found HnParallelSpace versionCode");
            }
        }
        return sVersionCode;
    }

    /**
     * 获取app程序版本name号
     *
     * @param context
     *            上下文对象.
     * @return app程序版本号
     */
    public static String getCurrentVersionName(Context context) {
        if (EMPTY_STR.equals(sVersionName) && context != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo packageInfo =
                    packageManager.getPackageInfo(context.getPackageName(), 0);
                sVersionName = String.valueOf(packageInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.warn(TAG, "Not found HnParallelSpace versionCode");
            }
        }
        return sVersionName;
    }

    public static List<String> getListOfArrResource(Context context,
                                                        @ArrayRes int arrayRes) {
        // A null context yields an empty list instead of throwing.
        if (context == null) {
            return new ArrayList<>(0);
        }
        final List<String> list = new ArrayList<>(DEFAULT_SIZE);
        // Arrays.asList is fixed-size, so the strings are copied into an ArrayList the caller may
        // add to or remove from.
        list.addAll(Arrays.asList(context.getResources().getStringArray(arrayRes)));
        return list;
    }

    public static boolean isChinaArea() {
        // An unset property reads as empty and gives false. This method also runs inside the
        // static initialiser of ALLOWED_SYSTEM_APP_LIST; it still works there because its String
        // constants are compile-time constants that are inlined, not read from fields still being
        // set up.
        String regionProperty = SystemPropertiesEx.get(LOCALE_REGION_PROP_TAG, EMPTY_STR);
        return CHINA_REGION_TAG.equalsIgnoreCase(regionProperty);
    }

    /**
     * 是不是demo版本，以支持不同渠道的评估版本
     *
     * @return true: 是demo版本
     */
    public static boolean isDemoVersion() {
        return TYPE_DEMO.equalsIgnoreCase(VENDOR_INFO)
            || TYPE_DEMO.equalsIgnoreCase(COUNTRY_INFO);
    }

    /**
     * 查询此应用是否是需要隐藏的应用。
     *
     * @param context 上下文对象。
     * @param pkgName 应用包名。
     * @return 需要隐藏的应用返回true。
     */
    public static boolean isExclude(Context context, String pkgName) {
        if (context == null || pkgName == null) {
            LogUtils.info(TAG, "isExclude invalid input.");
            return false;
        }
        // 去掉不想显示的app以及本应用自身
        return EXCLUDE_LIST.contains(pkgName) || pkgName.equals(context.getPackageName());
    }

    /**
     * 查询此应用是否是需要隐藏的定制应用。
     *
     * @param context 上下文对象。
     * @param pkgName 应用包名。
     * @return 需要隐藏的应用返回true。
     */
    public static boolean isExcludeCustomApps(Context context, String pkgName) {
        if (context == null || pkgName == null) {
            LogUtils.info(TAG, "isExcludeCustomApps invalid input.");
            return false;
        }
        // Unlike isExclude, this check does not also exclude the app's own package.
        return EXCLUDE_CUSTOM_LIST.contains(pkgName);
    }

    /**
     * 检查应用是否恶意应用
     *
     * @param context
     *           上下文对象
     * @param pkgName 应用包名。
     * @return 存在异常返回true，不存在异常返回false；
     */
    public static boolean isMaliciousApp(Context context, String pkgName) {
        // Starts as true because 0 differs from 1, so a missing reply from the provider is treated
        // as a risk.
        boolean isRisk = NO_DANGER_VALUE != LOW_DANGER_VALUE;
        if (null == context) {
            LogUtils.error(TAG, "isMaliciousApp context is null");
            // A null context, by contrast, is reported as not malicious.
            return false;
        }

        Bundle inBundle = new Bundle();
        inBundle.putString(MALICIOUS_DETECT_INPUT_PKG_TAG, pkgName);
        // Synchronous cross-process call; pkgName is passed as is, even when null.
        Bundle outBundle = context.getContentResolver()
                .call(Uri.parse(MALICIOUS_DETECT_URI_STR), MALICIOUS_DETECT_METHOD, null, inBundle);
        if (null == outBundle) {
            LogUtils.error(TAG, "malicious app check,outBundle is null");
            return isRisk;
        }
        // A reply without dangerType reads as 0, i.e. no risk. Example: dangerType 1 gives false,
        // 2 gives true.
        int dangerType = outBundle.getInt(KEY_DANGER_TYPE);
        LogUtils.debug(TAG, "the " + pkgName + " dangerType = " + dangerType);
        if (dangerType == NO_DANGER_VALUE || dangerType == LOW_DANGER_VALUE) {
            isRisk = false;
        }
        return isRisk;
    }

    /**
     * 检查包是否存在
     *
     * @param context 上下文对象
     * @param pkgName 待检查的包名
     * @return 包是否存在
     */
    public static boolean isPackageExist(Context context, String pkgName) {
        if (context == null || pkgName == null) {
            LogUtils.info(TAG, "isPackageExist invalid input.");
            return false;
        }
        PackageInfo packageInfo;
        try {
            // Checks the calling user only, unlike appExistAsUser, which takes a user id.
            final PackageManager pm = context.getPackageManager();
            if (pm == null) {
                LogUtils.info(TAG, "package manager invalid.");
                return false;
            }
            packageInfo = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException exception) {
            LogUtils.error(TAG, "package is not exist of NameNotFoundException: ");
            return false;
        } catch (Exception exception) {
            LogUtils.error(TAG, "package is not exist Exception.");
            return false;
        }
        return packageInfo != null;
    }

    /**
     * app 判断系统是否是root了
     *
     * @return 是否是root了，默认认为root了
     */
    public static boolean isRoot() {
        HwSecurityDiagnoseManager manager = HwSecurityDiagnoseManager.getInstance();
        if (manager == null) {
            // Without the diagnose manager the device is assumed rooted.
            return true;
        }
        int status = manager.getRootStatusSync();
        int debugMode = SystemPropertiesEx.getInt("msc.parallelspace.debug_mode", 0);

        // Root status 0 clears the flag; debug-mode property 1 or a demo build also forces false.
        // Example: status 1, debug 0, not demo gives true.
        if (status == 0 || debugMode == 1 || isDemoVersion()) {
            return false;
        }
        return true;
    }

    /**
     * 系统应用是否可用，检测设备更新后，是否是限制的系统应用
     *
     * @param context 上下文信息
     * @param appInfo 待检查的app信息
     * @param prefs  分身用户已卸载应用保存的属性
     * @param checkUserDeleted 是否检测用户已卸载
     * @return true: 应用允许保留; false: 应用不被允许，已尝试卸载
     */
    public static boolean isSystemAppAllowed(Context context, ApplicationInfo appInfo,
                                             SharedPreferences prefs, boolean checkUserDeleted) {
        if (context == null || appInfo == null || prefs == null) {
            LogUtils.error(TAG, "isSystemAppAllowed error with context:" + context
                + " appInfo:" + appInfo);
            // Invalid input keeps the app (true) rather than risking an uninstall.
            return true;
        }
        // The installer lookup and the uninstall both run in the parallel-space user's context,
        // not in the passed one.
        final Context pSpaceContext = GlobalContext.getParallelUserContext();

        // Non-system apps skip all checks and are kept.
        if (isSystemApp(appInfo)) {
            final Set<String> allowedSysAppList = ALLOWED_SYSTEM_APP_LIST;
            boolean isRestrictedSystemApp = false;
            // A null or empty allow list restricts nothing, so then only the user-deleted check
            // can remove an app.
            if (allowedSysAppList != null && !allowedSysAppList.isEmpty()) {
                isRestrictedSystemApp = !allowedSysAppList.contains(appInfo.packageName);
            }
            // Removal happens when the user deleted the app before (only if checkUserDeleted) or
            // when it is outside the allow list and its installer is not accepted. Example: an
            // unlisted system app with a null initiating installer is uninstalled; the same app
            // recorded as its own installer is kept.
            if ((checkUserDeleted && SharedPreferenceUtil.isUserDeletedSystemApp(prefs,
                    appInfo.packageName))
                || (isRestrictedSystemApp && checkUnauthorizedInstaller(pSpaceContext,
                    appInfo.packageName))) {
                LogUtils.info(TAG, "try uninstall not allowed apk:"
                        + appInfo.packageName);
                uninstallNotAllowedPkg(pSpaceContext, appInfo.packageName);
                // The uninstall runs asynchronously; false means it was requested, and its outcome
                // is only logged by UnInstallResultReceiver.
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否使用HTEE安全环境
     *
     * @return true: hTee 模型
     */
    public static boolean isUseHTee() {
        String currentHardware = SystemPropertiesEx.get(HARDWARE_PROP, EMPTY_STR);
        String hTeeVersion = SystemPropertiesEx.get(HTEE_VERSION_PROP, EMPTY_STR);
        String hTeeStirin8450Basic = SystemPropertiesEx.get(HTEE_BASIC_PROP, EMPTY_STR);
        // All three properties default to empty. Empty hardware gives false. Hardware other than
        // "mt" gives false when htee.version is empty or htee.basic is "1". Otherwise the result
        // is true, so hardware "mt" always gives true.
        if (EMPTY_STR.equals(currentHardware)) {
            LogUtils.error(TAG, "get ro.hardware prop fail");
            return false;
        }
        if (!MTK_PLATFORM.equals(currentHardware)
                && (EMPTY_STR.equals(hTeeVersion) || HTEE_8450_BASIC.equals(hTeeStirin8450Basic))) {
            LogUtils.info(TAG, "user QTEE");
            return false;
        }

        LogUtils.info(TAG, "user HTEE");
        return true;
    }

    /**
     * 获取恶意应用信息，供检查应用是否为恶意应用时使用。
     *
     * @param ctx     上下文对象
     * @param pkgList 待检查的应用包名列表
     * @return 包名与恶意类型的映射
     */
    public static Map<String, Integer> loadMaliciousAppMap(Context ctx, ArrayList<String> pkgList) {

        try {
            // Null input gives null, as do a missing reply, a missing scan_result entry and any
            // exception; callers get null, never an empty map, in these cases.
            if (ctx == null || pkgList == null) {
                LogUtils.error(TAG, "loadMaliciousAppMap context is null");
                return null;
            }
            Bundle inBundle = new Bundle();
            inBundle.putStringArrayList(KEY_SCAN_PACKAGES, pkgList);
            // 调病毒库获取恶意应用信息
            Bundle outBundle = ctx.getContentResolver()
                    .call(Uri.parse(MALICIOUS_DETECT_URI_STR), MALICIOUS_APP_GET_METHOD, null,
                            inBundle);
            // The cast is checked against HashMap at runtime; a value of another type throws
            // ClassCastException, which the catch below turns into null.
            @SuppressWarnings("unchecked")
            Map<String, Integer> virusMap = outBundle == null ? null
                    : ((HashMap<String, Integer>) outBundle.getSerializable(KEY_SCAN_RESULT));
            if (virusMap == null) {
                LogUtils.info(TAG, "loadMaliciousAppMap null");
            } else {
                LogUtils.info(TAG, "loadMaliciousAppMap size: " + virusMap.size());
            }
            return virusMap;
        } catch (Exception exception) {
            LogUtils.error(TAG, "loadMaliciousAppMap Exception");
        }
        return null;
    }

    /**
     * 删除不允许安装的应用。
     *
     * @param ctx         上下文对象
     * @param packageName 不允许的包名
     */
    public static void uninstallNotAllowedPkg(Context ctx, final String packageName) {

        // A null context or an empty package name only logs; nothing is uninstalled.
        if (ctx == null || TextUtils.isEmpty(packageName)) {
            LogUtils.error(TAG, "uninstallNotAllowedPkg error with context:" + ctx
                    + " packageName:" + packageName);
            return;
        }

        try {
            // Request code 1 with the same explicit intent makes the system return one shared
            // PendingIntent for every call. It is mutable so the installer can add the status
            // extras.
            PendingIntent pendingIntent = PendingIntent
                    .getBroadcast(ctx, 1, new Intent(ctx, UnInstallResultReceiver.class),
                            PendingIntent.FLAG_MUTABLE);
            PackageInstaller packageInstaller = ctx.getPackageManager()
                    .getPackageInstaller();
            if (pendingIntent != null) {
                packageInstaller.uninstall(packageName, pendingIntent.getIntentSender());
            } else {
                LogUtils.error(TAG, "pendingIntent is null when uninstall");
            }
        } catch (IllegalArgumentException exception) {
            // An IllegalArgumentException from the uninstall request is logged and not retried.
            LogUtils.error(TAG, "unknown pkg:" + packageName);
        }
    }

    /*
     * 自定义接收卸载结果的BroadcastReceiver
     */
    public static class UnInstallResultReceiver extends BroadcastReceiver {
        /**
         * The public no-argument constructor lets the system instantiate the receiver when the
         * uninstall PendingIntent is delivered.
         */
        public UnInstallResultReceiver() {
        }

        /*
         * 以上继承类必须重写onReceive方法
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if (context == null || intent == null) {
                LogUtils.error(TAG, "intent is null");
                return;
            }
            intent.getAction();
            LogUtils.info(TAG, "get uninstall broadcast");
            // A broadcast without a status extra counts as a failure.
            int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS,
                    PackageInstaller.STATUS_FAILURE);
            if (status == PackageInstaller.STATUS_SUCCESS) {
                LogUtils.info(TAG, "APP UnInstall Success!");
            } else {
                // On failure the installer's message, possibly null, is logged; the receiver takes
                // no further action.
                String statusMessage =
                    intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
                LogUtils.info(TAG, "UnInstall FAILURE status_massage" + statusMessage);
            }

        }
    }

}
