/*
 * Rebuilds the parallel-space launcher's app lists as a Runnable. run() first picks saved entries:
 * from the database when launching, with resource defaults used if that comes back empty, and
 * otherwise from the model's current list. Under the model lock, getAppList matches those entries
 * against the launcher activities that LauncherApps reports for the parallel-space user, adds a
 * settings entry and a tips entry, and splits the survivors into docker and user lists. The
 * results are stored on LauncherModel and posted to the callbacks through the launcher's handler.
 * After that, excluded custom packages are passed to uninstall and system-app flags in shared
 * preferences are reconciled.
 */
package com.hihonor.parallelspace.launcher;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.UserHandle;

import androidx.annotation.NonNull;

import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.Constants;
import com.hihonor.parallelspace.common.util.ApplicationUtil;
import parallel.GlobalContext;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.ProfileUtil;
import com.hihonor.parallelspace.common.util.SharedPreferenceUtil;
import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;
import com.hihonor.parallelspace.launcher.interfaces.LauncherCallbacks;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Class to load application list on the launcher.
 */
public class LauncherLoadTask implements Runnable {
    private static final String TAG = "LauncherLoadTask";

    /**
     * Install status written into AppInfoBean for entries already known;
     * AppInfoBean.isNewInstalled compares only against APP_STATUS_INSTALLED_NEW.
     */
    private static final int APP_STATUS_INSTALLED_OLD = 0;

    private static final int APP_STATUS_INSTALLED_NEW = 1;

    /**
     * Marks the start of the package name in a ComponentName string such as
     * "ComponentInfo{pkg/cls}", as parsed by getDefaultAppInfoBean.
     */
    private static final String LEFT_BIG_BRACKETS = "{";

    private static final String RIGHT_BIG_BRACKETS = "}";

    private static final String TEXT_COMPONENT_INFO = "ComponentInfo";

    /**
     * Separates the package from the class in that string; getDefaultAppInfoBean uses its first
     * occurrence.
     */
    private static final String COMP_SEPARATOR = "/";

    /**
     * Default app-list component strings, read from resources once when the class is initialised.
     */
    private static final List<String> DEFAULT_LIST = Arrays.asList(GlobalContext.getThemedAppContext().
            getResources().getStringArray(R.array.launcher_default_app_list));

    /**
     * Docker defaults come from one of two resource arrays, chosen by area and tablet flags when
     * the class loads.
     */
    private static final List<String> DEFAULT_DOCKER_LIST = ApplicationUtil.isChinaArea()
            && !Constants.IS_TABLET ? Arrays.asList(GlobalContext.getThemedAppContext().
            getResources().getStringArray(R.array.docker_default_app_list))
            : Arrays.asList(GlobalContext.getThemedAppContext().
            getResources().getStringArray(R.array.docker_default_app_list_other));

    // LauncherModel Object.
    private final LauncherModel mLauncherMode;

    // Context.
    private final Context mContext;

    /**
     * Never null after construction, but the referent may be cleared, so each post method checks
     * get() before use.
     */
    public final SoftReference<LauncherCallbacks> mCallbacks;

    // whether the launcher is starting and the list is read from database
    private final boolean mIsLaunching;

    // User app list.
    private final List<LauncherAppBean> mUserAppList = new ArrayList<>(64);

    // Docker app list.
    private final List<LauncherAppBean> mDockerAppList = new ArrayList<>(64);

    /**
     * Guarded by synchronized(this); run() sets it false at the start and true once the lists are
     * posted or there is nothing to load.
     */
    private boolean mHasLoadWorkspace = false;

    /**
     * Set by getAppList from shared preferences; finalCheckSystemApp reads it and resets it to
     * false.
     */
    private boolean mIsVersionChanged = false;

    /**
     * Package names in the model's app map before this load; finalCheckSystemApp removes the
     * packages that still have launcher activities to find the ones that lost theirs.
     */
    private Set<String> mOldLaunchApps = null;

    /**
     * Packages skipped from the lists as excluded custom apps. A package is added once per
     * launcher activity, so it can appear more than once.
     */
    private List<String> mExcludeCustomApp = new ArrayList<>(64);

    public LauncherLoadTask(@NonNull LauncherModel launcherMode,
                            @NonNull Context context, boolean isLaunching,
                            SoftReference<LauncherCallbacks> callbacks) {
        mLauncherMode = launcherMode;
        mContext = context;
        // A null argument becomes an empty SoftReference, so mCallbacks.get() can always be
        // called.
        mCallbacks = callbacks == null ? new SoftReference<>(null) : callbacks;
        mIsLaunching = isLaunching;
    }

    private static String packageNameOf(LauncherActivityInfo launcherActivityInfo) {
        return launcherActivityInfo.getComponentName().getPackageName();
    }

    /**
     * Registers one launcher activity in curMap under package then component string. It reuses the
     * bean from the previous map, refreshing its activity info so its flags carry over. If the
     * saved list has no matching entry, the bean is marked new and an entry with status 1 and
     * belong 1 is appended, so the later split puts it in the user list.
     */
    private void addAppToMap(Map<String, Map<String, LauncherAppBean>> oldMap,
                             Map<String, Map<String, LauncherAppBean>> curMap,
                             LauncherActivityInfo launcherActivityInfo,
                             List<AppInfoBean> appInfoBeanList) {
        String componentName =
                launcherActivityInfo.getComponentName().toString();

        String packageName = packageNameOf(launcherActivityInfo);
        LogUtils.debug(TAG, "addAppToMap componentName : " + componentName);
        Map<String, LauncherAppBean> componentMap = null;

        // A package with several activities shares one component map, so an earlier activity's map
        // in curMap is reused instead of replaced.
        if (curMap.containsKey(packageName)) {
            componentMap = curMap.get(packageName);
        }
        if (componentMap == null) {
            componentMap = new ConcurrentHashMap<>(8);
        }

        LauncherAppBean launcherAppBean = null;
        if (oldMap.containsKey(packageName)) {
            Map<String, LauncherAppBean> map = oldMap.get(packageName);
            if (map != null && map.containsKey(componentName)) {
                launcherAppBean = map.get(componentName);
                if (launcherAppBean != null) {
                    launcherAppBean.setLauncherActivityInfo(launcherActivityInfo);
                }
            }
        }

        if (launcherAppBean == null) {
            launcherAppBean =
                    new LauncherAppBean(launcherActivityInfo);
        }

        componentMap.put(componentName, launcherAppBean);
        curMap.put(packageName, componentMap);

        // check whether is new installed.
        AppInfoBean appInfoBean = isAppInList(appInfoBeanList,
                packageName, componentName);
        // new installed app, put into app list.
        if (appInfoBean == null) {
            launcherAppBean.setNewInstalled(true);

            appInfoBean = new AppInfoBean(
                    packageName, componentName,
                    APP_STATUS_INSTALLED_NEW, 1);
            appInfoBeanList.add(appInfoBean);

        } else {
            // A known entry passes its saved install flag to the bean.
            launcherAppBean.setNewInstalled(appInfoBean.isNewInstalled());
        }

        launcherAppBean.setAppBelong(appInfoBean.getAppBelong());
    }

    /**
     * Expands a saved row that has no component into one entry per launcher activity of the
     * package for the parallel-space user. Returns false when the package has none, so the caller
     * adds nothing for that row.
     */
    private boolean addComponentList(String packageName, List<AppInfoBean> launcherAppList,
                                     int isNewInstalled, int appBelong) {
        final LauncherApps launcherApps =
                (LauncherApps) mContext.getSystemService(Context.LAUNCHER_APPS_SERVICE);

        final List<LauncherActivityInfo> mLauncherActivityInfoList =
                launcherApps.getActivityList(packageName,
                        ProfileUtil.getParallelSpaceHandle(mContext));
        if (mLauncherActivityInfoList != null && mLauncherActivityInfoList.size() > 0) {
            for (LauncherActivityInfo info : mLauncherActivityInfoList) {
                String className = info.getComponentName().toString();
                LogUtils.debug(TAG, "addComponentList className is " + className);
                launcherAppList.add(new AppInfoBean(packageName, className, isNewInstalled, appBelong));
            }
            return true;
        }
        return false;
    }

    /**
     * For packages installed in the parallel user that have no launcher activity and whose stored
     * system-app status is false, calls isSystemAppAllowed with its last flag set to false. It
     * does nothing if any input or the package list is missing.
     */
    private void checkHOTASysAppWithoutLauncher(Set<String> launchSet, SharedPreferences sharedPreferences) {
        int parallelUserId = ProfileUtil.getParallelSpaceUserId(mContext);
        List<PackageInfo> packageInfoList = PackageManagerEx.getInstalledPackagesAsUser(mContext.getPackageManager(),
                0, parallelUserId);
        if (sharedPreferences != null && parallelUserId != -10000
                && launchSet != null && packageInfoList != null) {
            for (PackageInfo info : packageInfoList) {
                String packageNameTmp = info.packageName;
                if (packageNameTmp == null || !launchSet.contains(packageNameTmp)) {
                    if (!SharedPreferenceUtil.getSystemAppStatus(sharedPreferences, info.packageName)) {
                        // installed package that has no launcher entry
                        ApplicationUtil.isSystemAppAllowed(mContext, info.applicationInfo, sharedPreferences, false);
                    }
                }
            }
        }
    }

    /**
     * Runs after the lists are posted. It collects the packages that currently have launcher
     * activities and, after a system version change, checks installed packages without one. Then
     * any package from the previous map that no longer has an activity has its stored status
     * cleared. Example: old {a, b}, current {a} gives b, whose status goes from true to false.
     */
    private void finalCheckSystemApp() {
        UserHandle userHandle = ProfileUtil.getParallelSpaceHandle(mContext);
        if (null == userHandle) {
            return;
        }
        final LauncherApps launcherApps =
                (LauncherApps) mContext.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        List<LauncherActivityInfo> mLauncherActivityInfoList =
                launcherApps.getActivityList(null, userHandle);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                "ParallelSpaceLauncher", Context.MODE_PRIVATE);
        if (sharedPreferences == null || mLauncherActivityInfoList == null) {
            return;
        }
        // Only package names matter here, so several activities of one package collapse to one
        // element.
        Set<String> currentSet = mLauncherActivityInfoList.stream().map(LauncherLoadTask::packageNameOf).
            collect(Collectors.toSet());
        if (mIsVersionChanged) {
            checkHOTASysAppWithoutLauncher(currentSet, sharedPreferences);
            mIsVersionChanged = false;
        }
        // mOldLaunchApps stays null if getAppList returned before setting it, for example when no
        // user handle exists.
        if (currentSet != null && mOldLaunchApps != null) {
            mOldLaunchApps.removeAll(currentSet);
            for (String packageName : mOldLaunchApps) {
                if (SharedPreferenceUtil.getSystemAppStatus(sharedPreferences, packageName)) {
                    LogUtils.info(TAG, "SharedPreferenceUtil update "
                            + packageName + " status: false");
                    SharedPreferenceUtil.setSystemAppStatus(sharedPreferences, packageName, false);
                }
            }
        }
    }

    /**
     * Asks the parallel user's context to uninstall each package collected as an excluded custom
     * app during getAppList, then empties the collection so a later run starts fresh.
     */
    private void finalUninstallExcludeCustomApp() {
        UserHandle userHandle = ProfileUtil.getParallelSpaceHandle(mContext);
        if (null == userHandle) {
            return;
        }
        Iterator<String> it = mExcludeCustomApp.iterator();
        while (it.hasNext()) {
            String pkgName = it.next();
            LogUtils.info(TAG, "Try to install " + pkgName + " that is excluded.");
            ApplicationUtil.uninstallNotAllowedPkg(
                    GlobalContext.getParallelUserContext(), pkgName);
        }
        mExcludeCustomApp.clear();
    }

    /**
     * Core of the load, and the caller holds the model lock. It walks the parallel user's launcher
     * activities in order, filters them, and builds a new package-to-component map that reuses
     * beans from the model's current map. It then orders the surviving entries by the saved list
     * and splits them into docker and user lists.
     */
    private void getAppList(List<AppInfoBean> appBeanList) {
        UserHandle userHandle = ProfileUtil.getParallelSpaceHandle(mContext);

        if (userHandle != null) {
            try {
                final LauncherApps launcherApps =
                        (LauncherApps) mContext.getSystemService(Context.LAUNCHER_APPS_SERVICE);

                List<LauncherActivityInfo> mLauncherActivityInfoList =
                        launcherApps.getActivityList(null, userHandle);

                // A null activity list empties only the user list; the docker list and the model's
                // map are left as they are.
                if (mLauncherActivityInfoList == null) {
                    mUserAppList.clear();
                    return;
                }
                LogUtils.info(TAG, "app list size is " + mLauncherActivityInfoList.size());
                List<AppInfoBean> appList =
                        appBeanList == null ? new ArrayList<>() : appBeanList;
                LogUtils.info(TAG, " app list size on db is " + appList.size());

                // Copies the model's map so bean lookups here are unaffected when setAppMap
                // replaces it at the end.
                Map<String, Map<String, LauncherAppBean>> oldMap =
                        new ConcurrentHashMap<>(mLauncherMode.getAppMap());
                Map<String, Map<String, LauncherAppBean>> curMap =
                        new ConcurrentHashMap<>(64);
                LogUtils.info(TAG, "old info : " + oldMap);
                mOldLaunchApps = (new ConcurrentHashMap<>(mLauncherMode.getAppMap())).keySet();

                SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                        "ParallelSpaceLauncher", Context.MODE_PRIVATE);
                // Whether the system version changed decides below whether new system apps need
                // permission before they are shown.
                mIsVersionChanged = SharedPreferenceUtil.checkSystemVersionChanged(sharedPreferences);
                mExcludeCustomApp.clear();
                LogUtils.info(TAG, "system version status " + mIsVersionChanged);
                for (int i = 0; i < mLauncherActivityInfoList.size(); i++) {
                    LauncherActivityInfo launcherActivityInfo = mLauncherActivityInfoList.get(i);
                    String pkgName = packageNameOf(launcherActivityInfo);
                    // Excluded packages are dropped entirely and are not remembered.
                    if (ApplicationUtil.isExclude(mContext, pkgName)) {
                        continue;
                    }
                    // Excluded custom apps are hidden but collected, so
                    // finalUninstallExcludeCustomApp can remove them after the load.
                    if (ApplicationUtil.isExcludeCustomApps(mContext, pkgName)) {
                        mExcludeCustomApp.add(pkgName);
                        continue;
                    }
                    // An activity is skipped only when all four hold: the version changed, the
                    // package was not in the old map, its stored status is false, and
                    // isSystemAppAllowed refuses it. Because of short-circuiting,
                    // isSystemAppAllowed runs only when the first three hold.
                    if (!(mIsVersionChanged && !oldMap.containsKey(pkgName)
                            && !SharedPreferenceUtil.getSystemAppStatus(sharedPreferences, pkgName)
                            && !ApplicationUtil.isSystemAppAllowed(mContext,
                            launcherActivityInfo.getApplicationInfo(), sharedPreferences, true))) {

                        updateSystemAppStatus(sharedPreferences, pkgName, launcherActivityInfo);
                        addAppToMap(oldMap, curMap, launcherActivityInfo, appList);
                    }
                }

                // Settings and tips are added after the loop, so if they are new their entries go
                // at the end of appList.
                getSettingInfo(launcherApps, oldMap, curMap, appList);

                // Add Tips app info.
                getTipsInfo(oldMap, curMap, appList);

                // Clear User app list.
                mUserAppList.clear();
                mDockerAppList.clear();

                // Split the apps that still exist into docker list and user list.
                for (int i = 0; i < appList.size(); i++) {
                    AppInfoBean appInfoBean = appList.get(i);

                    if (curMap.containsKey(appInfoBean.getPackageName())) {
                        // User app still exists.
                        LauncherAppBean testAppBean =
                                curMap.get(appInfoBean.getPackageName())
                                        .get(appInfoBean.getComponentName());

                        if (testAppBean != null) {
                            // App is still in current system version.
                            if (appInfoBean.isInHotSeat()) {
                                // Put app into hot seat list.
                                if (!mDockerAppList.contains(testAppBean)) {
                                    mDockerAppList.add(testAppBean);
                                }
                            } else {
                                // put user app in the front-end list
                                mUserAppList.add(testAppBean);
                            }
                        }
                    }
                }

                // Replace old full list with new full list.
                mLauncherMode.setAppMap(curMap);
                oldMap.clear();
            } catch (SecurityException e) {
                LogUtils.error(TAG, "SecurityException Error.");
            } catch (Exception e) {
                LogUtils.error(TAG, "Exception when getActivityList" + e.getMessage());
            }
        }

        LogUtils.info(TAG, "mUserAppList size is " + mUserAppList.size());
    }

    // Get saved app list from the database.
    @SuppressLint("Range")
    private List<AppInfoBean> getAppListFromDB() {
        List<AppInfoBean> appInfoBeanList =
                new ArrayList<>(0);
        if (mLauncherMode == null || mLauncherMode.getDatabaseHelper() == null) {
            return appInfoBeanList;
        }

        Cursor cursorData = null;
        try {
            SQLiteDatabase database =
                    mLauncherMode.getDatabaseHelper().getWritableDatabase();
            String sql = "select * from launcherAppList order by listIndex";

            cursorData = database.rawQuery(sql, null);

            if (cursorData != null && cursorData.getCount() > 0) {
                if (!cursorData.moveToFirst()) {
                    return appInfoBeanList;
                }
                do {
                    String packageName = cursorData.getString(
                            cursorData.getColumnIndex("packageName"));
                    // Inside a do-while, continue jumps to moveToNext, so skipped rows still
                    // advance the cursor.
                    if (packageName == null) {
                        continue;
                    }
                    String componentName = cursorData.getString(cursorData.
                            getColumnIndex("componentName"));
                    int isNewInstalled = cursorData.getInt(
                            cursorData.getColumnIndex("isNewInstalled"));
                    int appBelong = cursorData.getInt(
                            cursorData.getColumnIndex("appBelong"));

                    if (appBelong == -1) {
                        appBelong = 1;
                    }

                    if (componentName != null ||
                            addComponentList(packageName, appInfoBeanList, isNewInstalled, appBelong)) {
                        if (componentName != null) {
                            appInfoBeanList.add(new AppInfoBean(packageName,
                                componentName, isNewInstalled, appBelong));
                        }
                    }
                } while (cursorData.moveToNext());
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "query data error:" + e.getMessage());
        } finally {
            if (null != cursorData) {
                cursorData.close();
            }
        }
        return appInfoBeanList;
    }

    /**
     * Takes the package from a component string. For "ComponentInfo{com.a.b/com.a.b.Main}", the
     * brace is at 13 and the slash at 21, giving "com.a.b", and the full string is kept as the
     * component. It returns null when the brace is at index 0 or missing, or when no slash follows
     * it.
     */
    private AppInfoBean getDefaultAppInfoBean(@NonNull String comp, int appBelong) {
        int startIndex = comp.indexOf(LEFT_BIG_BRACKETS);
        int endIndex = comp.indexOf(COMP_SEPARATOR);
        if (startIndex > 0 && endIndex > 0 && startIndex < endIndex
                && endIndex < comp.length()) {
            String pkg = comp.substring(startIndex + 1, endIndex);
            return new AppInfoBean(pkg, comp,
                    APP_STATUS_INSTALLED_OLD, appBelong);
        }
        return null;
    }

    //  default app list.
    private List<AppInfoBean> getDefaultAppList() {
        List<AppInfoBean> appBeanList = new ArrayList<>(8);
        for (String comp : DEFAULT_DOCKER_LIST) {
            AppInfoBean appBean = getDefaultAppInfoBean(comp, 0);
            if (appBean != null) {
                appBeanList.add(appBean);
            }
        }
        for (String comp : DEFAULT_LIST) {
            if (DEFAULT_DOCKER_LIST.contains(comp)) {
                continue;
            }
            AppInfoBean appBean = getDefaultAppInfoBean(comp, 1);
            if (appBean != null) {
                appBeanList.add(appBean);
            }
        }
        return appBeanList;
    }

    // Get app list of settings app
    private void getSettingInfo(LauncherApps launcherApps,
                                Map<String, Map<String, LauncherAppBean>> oldMap,
                                Map<String, Map<String, LauncherAppBean>> curMap,
                                List<AppInfoBean> appInfoBeanList) {
        try {
            List<LauncherActivityInfo> mLauncherActivityInfoList =
                    launcherApps.getActivityList("com.android.settings",
                            UserHandleEx.getUserHandle(UserHandleEx.myUserId()));
            if (mLauncherActivityInfoList == null) {
                return;
            }

            LogUtils.info(TAG, "list size " + mLauncherActivityInfoList.size());

            String componentNameString =
                    mLauncherActivityInfoList.get(0).getComponentName().toString();

            Map<String, LauncherAppBean> componentMap = null;

            LauncherAppBean appInfo;
            if (oldMap.containsKey("com.android.settings")) {
                componentMap =
                        oldMap.get("com.android.settings");
                appInfo = componentMap.get(componentNameString);
                if (appInfo == null) {
                    componentMap = new ConcurrentHashMap<>(8);
                    appInfo = new LauncherAppBean(mLauncherActivityInfoList.get(0));
                    componentMap.put(componentNameString, appInfo);
                } else {
                    appInfo.setLauncherActivityInfo(mLauncherActivityInfoList.get(0));
                }
                curMap.put("com.android.settings", componentMap);

            } else {
                componentMap = new ConcurrentHashMap<>(8);
                appInfo = new LauncherAppBean(mLauncherActivityInfoList.get(0));
                componentMap.put(componentNameString, appInfo);
            }

            curMap.put("com.android.settings", componentMap);

            AppInfoBean appInfoBean = isAppInList(appInfoBeanList,
                    "com.android.settings", componentNameString);

            // A settings entry missing from the saved list is marked new on the bean but saved
            // with the old-install status and belong 1.
            if (appInfoBean == null) {
                appInfo.setNewInstalled(true);
                appInfoBean = new AppInfoBean("com.android.settings",
                        componentNameString,
                        APP_STATUS_INSTALLED_OLD, 1);

                appInfoBeanList.add(appInfoBean);
            } else {
                appInfo.setAppBelong(appInfoBean.getAppBelong());
            }
        } catch (SecurityException e) {
            LogUtils.error(TAG, "SecurityException Error.");
        } catch (Exception e) {
            LogUtils.error(TAG, "Exception when get setting");
        }
    }

    //  Tips app list.
    private void getTipsInfo(Map<String, Map<String, LauncherAppBean>> oldMap,
                             Map<String, Map<String, LauncherAppBean>> curMap,
                             List<AppInfoBean> appInfoBeanList) {
        String componentNameString =
                "ComponentInfo{com.hihonor.parallelspace/com.hihonor.parallelspace.tips.TipsActivity}";

        Map<String, LauncherAppBean> componentMap = null;

        LauncherAppBean appInfo;
        if (oldMap.containsKey("com.hihonor.parallelspace")) {
            // If tips app info is exists in old map,
            // get from old info.
            componentMap = oldMap.get("com.hihonor.parallelspace");
            appInfo = componentMap.get(componentNameString);
            curMap.put("com.hihonor.parallelspace", componentMap);

        } else {
            // Create new tips app info.
            componentMap = new ConcurrentHashMap<>(8);
            ComponentName mComponentName =
                    new ComponentName("com.hihonor.parallelspace",
                            "com.hihonor.parallelspace.tips.TipsActivity");

            appInfo = new LauncherAppBean();
            appInfo.setLabel(
                    mContext.getResources().getString(R.string.use_guide));
            appInfo.setComponentName(mComponentName);
            appInfo.setPackageName("com.hihonor.parallelspace");

            componentMap.put(componentNameString, appInfo);
        }

        curMap.put("com.hihonor.parallelspace", componentMap);

        AppInfoBean appInfoBean = isAppInList(appInfoBeanList,
                "com.hihonor.parallelspace", componentNameString);

        if (appInfoBean == null) {
            appInfo.setNewInstalled(true);

            appInfoBean = new AppInfoBean("com.hihonor.parallelspace",
                    componentNameString,
                    APP_STATUS_INSTALLED_OLD, 1);
            appInfoBeanList.add(appInfoBean);
        } else {
            appInfo.setAppBelong(appInfoBean.getAppBelong());
        }
    }

    /**
     * Linear search on both package and component strings that returns the first match. Each call
     * scans the whole list, so the cost of a load grows with activities times entries.
     */
    private AppInfoBean isAppInList(List<AppInfoBean> appInfoBeanList,
                                    String packageName, String componentName) {
        for (AppInfoBean appInfoBean : appInfoBeanList) {
            if (appInfoBean.getPackageName().equals(packageName)
                    && appInfoBean.getComponentName().equals(componentName)) {
                return appInfoBean;
            }
        }

        return null;
    }

    /**
     * Runs on the launcher handler ahead of the two list posts, so cached state is cleared before
     * new lists arrive.
     */
    private void postClearCache() {
        LauncherCallbacks callbacks = mCallbacks.get();
        if (callbacks != null) {
            callbacks.clearCache();
        }
    }

    // Post the user app list to launcher.
    private void postUserAppList() {
        // Passes the task's own mUserAppList rather than a copy.
        LauncherCallbacks callbacks = mCallbacks.get();
        if (callbacks != null) {
            callbacks.updateUserAppList(mUserAppList);
        }
    }

    // Post the docker app list to launcher.
    private void postDockerAppList() {
        LauncherCallbacks callbacks = mCallbacks.get();
        if (callbacks != null) {
            callbacks.updateDockerAppList(mDockerAppList);
        }
    }

    /**
     * Records a system package as true the first time it shows a launcher activity.
     * finalCheckSystemApp later sets it back to false once that activity is gone.
     */
    private void updateSystemAppStatus(SharedPreferences sharedPreferences,
                                       String packageNameTmp, LauncherActivityInfo lInfo) {
        if (sharedPreferences == null || packageNameTmp == null || lInfo == null) {
            return;
        }

        if (ApplicationUtil.isSystemApp(lInfo.getApplicationInfo()
        ) && !SharedPreferenceUtil.getSystemAppStatus(sharedPreferences, packageNameTmp)) {
            LogUtils.info(TAG, "SharedPreferenceUtil add "
                    + packageNameTmp + " status: true");
            SharedPreferenceUtil.setSystemAppStatus(sharedPreferences, packageNameTmp, true);
        }
    }

    /**
     * Reads the flag under the same monitor run() uses to write it.
     */
    public boolean hasLoadWorkspace() {
        synchronized (this) {
            return mHasLoadWorkspace;
        }
    }

    /**
     * One saved launcher entry holding package, component string, install status and placement;
     * appBelong 0 means hotseat and any other value means the user list.
     */
    public class AppInfoBean {
        // Application pkg name.
        private String mPackageName;

        // Component package name.
        private String mComponentName;

        // Install status.
        // 0 : installed before
        // 1 : newly installed
        private int mInstallStatus;

        // app belong to hotseat or applist.
        private int mAppBelong;

        /**
         * With a null cursor the fields keep their defaults: null strings and 0, which isInHotSeat
         * treats as hotseat.
         */
        public AppInfoBean(Cursor cursor) {
            if (cursor != null) {
                // Read item info from db.
                this.mPackageName =
                        cursor.getString(cursor.getColumnIndex("packageName"));
                this.mComponentName =
                        cursor.getString(cursor.getColumnIndex("componentName"));
                this.mInstallStatus =
                        cursor.getInt(cursor.getColumnIndex("isNewInstalled"));
                this.mAppBelong =
                        cursor.getInt(cursor.getColumnIndex("appBelong"));
            }
        }

        public AppInfoBean(String packageName, String componentName,
                           int installStatus, int appBelong) {
            this.mPackageName = packageName;
            this.mComponentName = componentName;
            this.mInstallStatus = installStatus;
            this.mAppBelong = appBelong;
        }

        /**
         * Equality compares only the package and component strings, so this.mPackageName must be
         * non-null.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof AppInfoBean)) {
                return false;
            }

            AppInfoBean info = (AppInfoBean) obj;
            return this.mPackageName.equals(info.getPackageName())
                    && this.mComponentName.equals(info.getComponentName());
        }

        public int getAppBelong() {
            return mAppBelong;
        }

        public String getComponentName() {
            return mComponentName;
        }

        public String getPackageName() {
            return mPackageName;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        public boolean isInHotSeat() {
            return mAppBelong == 0;
        }

        public boolean isNewInstalled() {
            return mInstallStatus == APP_STATUS_INSTALLED_NEW;
        }

        public void setAppBelong(int appBelong) {
            this.mAppBelong = appBelong;
        }

        public void setComponentName(String componentName) {
            this.mComponentName = componentName;
        }

        public void setNewInstalled(int installed) {
            this.mInstallStatus = installed;
        }

        public void setPackageName(String packageName) {
            this.mPackageName = packageName;
        }
    }

    /**
     * Entry point for one load pass. It chooses the saved entries, rebuilds the lists under the
     * model lock, publishes them, and finally runs the uninstall and system-app checks.
     */
    @Override
    public void run() {
        LogUtils.info(TAG, "start load app list.");

        // Reports false while loading, so hasLoadWorkspace callers know the lists are being
        // rebuilt.
        synchronized (this) {
            mHasLoadWorkspace = false;
        }

        List<AppInfoBean> appInfoBeans = null;

        LogUtils.info(TAG, "mIsLaunching" + mIsLaunching);
        // An empty database result also covers a missing helper or a failed query, so either case
        // falls back to the defaults.
        if (mIsLaunching) {
            appInfoBeans = getAppListFromDB();
            if (appInfoBeans.size() == 0) {
                appInfoBeans.addAll(getDefaultAppList());
            }
        } else {
            List<LauncherAppBean> appList = null;
            // Snapshots the model's list under its lock, so later changes by other threads do not
            // affect this pass.
            synchronized (mLauncherMode.getLock()) {
                appList = new ArrayList<>(mLauncherMode.getAppList());
            }
            // With nothing loaded in the model, the pass marks itself done without rebuilding,
            // posting or running the final checks.
            if (appList.size() == 0) {
                synchronized (this) {
                    mHasLoadWorkspace = true;
                }
                return;
            }
            appInfoBeans = appList.stream().map(bean -> {
                String packageName = bean.getPackageName();
                // A null component becomes "", which matches no key in curMap, so that entry is
                // dropped in the split.
                String componentName = bean.getComponentName() != null ?
                        bean.getComponentName().toString() : "";
                int newInstalled = bean.isNewInstalled() ? 1 : 0;
                AppInfoBean info = new AppInfoBean(packageName, componentName, newInstalled,
                        bean.getAppBelong());
                return info;
            }).collect(Collectors.toList());
        }

        // Holding the model lock keeps other users of the lock from seeing the app map while it is
        // being replaced.
        synchronized (mLauncherMode.getLock()) {
            // get all the applications;
            getAppList(appInfoBeans);
        }

        mLauncherMode.setAppList(mUserAppList);

        // Check whether it is necessary to update launcher.
        if (mCallbacks != null && mLauncherMode.getLauncher() != null
                && mLauncherMode.getLauncher().getHandler() != null) {
            // Update caches and user app list.
            mLauncherMode.getLauncher().getHandler().post(() -> postClearCache());
            mLauncherMode.getLauncher().getHandler().post(() -> postUserAppList());
            mLauncherMode.getLauncher().getHandler().post(() -> postDockerAppList());
        }

        // Set before the uninstall and system-app checks, so hasLoadWorkspace can return true
        // while those still run.
        synchronized (this) {
            mHasLoadWorkspace = true;
        }

        // Runs after the lists are published, so excluded packages are hidden before uninstall is
        // attempted.
        finalUninstallExcludeCustomApp();
        finalCheckSystemApp();
    }
}
