/*
 * Builds the launcher's app lists for the parallel user and splits them into user-page beans and
 * dock beans. run() first compares stored version strings with the current build to detect a
 * system update. It then collects an ordered list of AppEntry records: on a first load from the
 * launcherAppList table, falling back to the default dock and launcher arrays when nothing is
 * read, and otherwise from the manager's current appList. refreshAppList matches those entries
 * against the launcher activities LauncherApps reports, reusing beans from launcher.appMap, and
 * swaps in the new map under launcher.lock. run() then publishes userAppList, posts updates to the
 * callback through the workspace handler, passes excluded packages to ApplicationUtil and
 * refreshes per-package system-app status in preferences.
 */
package parallel;

import com.hihonor.parallelspace.common.util.ApplicationUtil;
import com.hihonor.parallelspace.common.util.SharedPreferenceUtil;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.UserHandle;

import androidx.annotation.NonNull;

import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.Constants;
import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;
import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 加载app数据
 *
 */
public final class LauncherAppLoader implements Runnable {
    /**
     * Default launcher-page entries, read once at class initialisation through the themed app
     * context; run() parses each string with parseComponentInfo as appBelong 1 and skips any
     * string also listed in dockerDefaultApps.
     */
    public static final List<String> launcherDefaultApps = Arrays
            .asList(GlobalContext.getThemedAppContext().getResources()
                    .getStringArray(R.array.launcher_default_app_list));

    /**
     * Default dock entries, parsed with appBelong 0; the China-area, non-tablet case reads one
     * array and every other case reads the alternate array, fixed at class initialisation.
     */
    public static final List<String> dockerDefaultApps =
            ApplicationUtil.isChinaArea() && !Constants.IS_TABLET
                    ? Arrays.asList(GlobalContext.getThemedAppContext().getResources()
                            .getStringArray(R.array.docker_default_app_list))
                    : Arrays.asList(GlobalContext.getThemedAppContext().getResources()
                            .getStringArray(R.array.docker_default_app_list_other));

    /**
     * run() remembers the position of this package's stored entry so that updateDefaultBrowser can
     * rewrite that slot in place.
     */
    private static final String PACKAGE_COM_HIHONOR_BAIDU_BROWSER = "com.hihonor.baidu.browser";

    /**
     * Beans whose entry has a nonzero appBelong, in entry order, with no duplicate check; run()
     * hands this same list object to launcher.appList, so each refresh clears and refills what the
     * manager holds.
     */
    public final ArrayList<LauncherAppBean> userAppList = new ArrayList<>(64);

    /**
     * Beans whose entry has appBelong 0, in entry order; refreshAppList skips a bean already in
     * the list, so one bean appears at most once.
     */
    public final ArrayList<LauncherAppBean> systemAppList = new ArrayList<>(64);

    /**
     * Held softly so the loader does not keep the callback alive; the constructor turns a null
     * argument into an empty SoftReference, so this field itself is never null.
     */
    public final SoftReference<LauncherAppCallback> activityRef;

    /**
     * Shared manager whose appMap, appList and lock this loader reads and replaces; run() holds
     * launcher.lock while touching them.
     */
    public final LauncherManager launcher;

    public final Context context;

    /**
     * Private "ParallelSpaceLauncher" preferences: the stored system and patch versions, the
     * browserUpdated flag and per-package system-app status.
     */
    public final SharedPreferences prefs;

    /**
     * Set by run() when the version check finds a change; while true, refreshAppList drops unknown
     * packages, and at the end run() makes one pass over installed packages and then resets it.
     */
    public boolean systemVersionChanged = false;

    /**
     * The constructor sets this to true, which makes run() read the saved order from the database
     * rather than from launcher.appList.
     */
    public final boolean isFirstLoad;

    /**
     * Cleared when run() starts and set again when it finishes or returns early; every write is
     * synchronized on this loader.
     */
    public boolean isLaunching = false;

    /**
     * Package keys of launcher.appMap taken at the start of refreshAppList; run() removes the
     * packages that are still visible and clears the stored system status of whatever remains.
     */
    public Set<String> oldPackageNames = null;

    // excluded custom apps found while loading
    public final ArrayList<String> excludedPackages = new ArrayList<>(64);

    /**
     * Files a bean for activityInfo under appMapNew[package][component], reusing the bean from
     * appMapOld when one exists so its identity and state survive the reload, then copies the
     * new-install flag and appBelong from the matching AppEntry. A component with no entry gets a
     * new one appended with newInstalled 1 and appBelong 1, so an unknown app lands on the user
     * pages and is flagged new.
     */
    public static void addAppToMap(ConcurrentHashMap<String, Map<String, LauncherAppBean>> appMapOld,
            ConcurrentHashMap<String, Map<String, LauncherAppBean>> appMapNew, LauncherActivityInfo activityInfo,
            List<AppEntry> appEntryList) {
        Map<String, LauncherAppBean> componentsMap;
        LauncherAppBean launcherAppBean = null;
        // ComponentName.toString() gives the "ComponentInfo{pkg/cls}" form, the same string stored
        // in AppEntry.componentName, which is what lets findEntry match the two.
        String componentName = activityInfo.getComponentName().toString();
        String packageName = activityInfo.getComponentName().getPackageName();
        LogUtils.debug("LauncherLoadTask", "addAppToMap componentName : " + componentName);

        // Activities of one package share one inner map, so a second activity of a package already
        // seen in this pass is added next to the first.
        if (appMapNew.containsKey(packageName)) {
            componentsMap = appMapNew.get(packageName);
        } else {
            componentsMap = null;
        }

        if (componentsMap == null) {
            componentsMap = new ConcurrentHashMap<>(8);
        }

        // reuse the bean already known for this component
        if (appMapOld.containsKey(packageName)) {
            Map<String, LauncherAppBean> oldComponentsMap = appMapOld.get(packageName);
            if (oldComponentsMap != null && oldComponentsMap.containsKey(componentName)) {
                LauncherAppBean oldBean = oldComponentsMap.get(componentName);
                if (oldBean != null) {
                    oldBean.setLauncherActivityInfo(activityInfo);
                    launcherAppBean = oldBean;
                }
            }
        }

        if (launcherAppBean == null) {
            launcherAppBean = new LauncherAppBean(activityInfo);
        }

        componentsMap.put(componentName, launcherAppBean);
        // Putting the same inner map back is harmless; for a new package this is what links the
        // fresh map into appMapNew.
        appMapNew.put(packageName, componentsMap);
        AppEntry thisEntry = findEntry(packageName, componentName, appEntryList);
        if (thisEntry == null) {
            launcherAppBean.isNewInstalled = true;
            thisEntry = new AppEntry(packageName, componentName, 1, 1);
            appEntryList.add(thisEntry);
        } else {
            // Only a stored value of exactly 1 marks the bean as new; 0 or any other value clears
            // the flag.
            launcherAppBean.isNewInstalled = thisEntry.newInstalled == 1;
        }

        launcherAppBean.appBelong = thisEntry.appBelong;
    }

    /**
     * parse appInfo from componentInfo string
     *
     * @param componentInfo string
     * @return AppEntry model
     */
    public static AppEntry parseComponentInfo(int appBelong, @NonNull String componentInfo) {
        // Example: "ComponentInfo{a.b/a.b.Main}" gives beginIndex 13 and separatorIndex 17, so the
        // package is "a.b", while the whole string is kept as the component name with newInstalled
        // 0.
        int beginIndex = componentInfo.indexOf("{");
        int separatorIndex = componentInfo.indexOf("/");
        // A string with no "{" past index 0, or whose first "/" comes before the "{", yields null,
        // and run() leaves it out of the defaults.
        if (beginIndex > 0 && separatorIndex > 0 && beginIndex < separatorIndex
                && separatorIndex < componentInfo.length()) {
            String packageName = componentInfo.substring(beginIndex + 1, separatorIndex);
            return new AppEntry(packageName, componentInfo, 0, appBelong);
        }
        return null;
    }

    /**
     * Adds the settings launcher activity, queried for the current user rather than the parallel
     * user. Only the first returned activity is used, and its bean and entry are handled the same
     * way addAppToMap handles them.
     */
    public static void addSettingsApp(LauncherApps launcherApps,
            ConcurrentHashMap<String, Map<String, LauncherAppBean>> appMapOld,
            ConcurrentHashMap<String, Map<String, LauncherAppBean>> appMapNew,
            List<AppEntry> appEntryList) {
        final String settingsPackageName = "com.android.settings";
        try {
            // add settings in to appList
            List<LauncherActivityInfo> parallelAppList =
                    launcherApps.getActivityList(settingsPackageName,
                            UserHandleEx.getUserHandle(UserHandleEx.myUserId()));
            if (parallelAppList == null) {
                return;
            }
            LauncherAppBean settingsBean;
            LogUtils.info("LauncherLoadTask", "list size " + parallelAppList.size());
            // An empty list throws IndexOutOfBoundsException here; the generic catch below logs it
            // and settings is left out of appMapNew.
            String componentName = parallelAppList.get(0).getComponentName().toString();
            Map<String, LauncherAppBean> componentsMap;
            // The previous component map is reused as a whole, so the settings bean keeps its
            // identity across loads. A changed settings component starts a new map.
            if (appMapOld.containsKey(settingsPackageName)
                    && appMapOld.get(settingsPackageName).containsKey(componentName)) {
                componentsMap = appMapOld.get(settingsPackageName);
                settingsBean = componentsMap.get(componentName);
                settingsBean.setLauncherActivityInfo(parallelAppList.get(0));
                appMapNew.put(settingsPackageName, componentsMap);
            } else {
                componentsMap = new ConcurrentHashMap<>(8);
                settingsBean = new LauncherAppBean(parallelAppList.get(0));
                componentsMap.put(componentName, settingsBean);
            }
            // This runs after the loop in refreshAppList, so it replaces any map the loop built
            // for the settings package.
            appMapNew.put(settingsPackageName, componentsMap);
            AppEntry settingsApp = findEntry(settingsPackageName, componentName, appEntryList);
            if (settingsApp == null) {
                // can not find entry from db, that means setting is newly added
                settingsBean.isNewInstalled = true;
                // The appended entry has appBelong 1 and newInstalled 0, so the bean shows on the
                // user pages; only this bean, not the stored entry, carries the new flag.
                appEntryList
                        .add(new AppEntry(settingsPackageName, componentName, 0, 1));
            } else {
                // take the app belong from the stored entry.
                settingsBean.appBelong = settingsApp.appBelong;
            }
        } catch (SecurityException securityException) {
            LogUtils.error("LauncherLoadTask", "SecurityException Error.");
        } catch (Exception e) {
            LogUtils.error("LauncherLoadTask", "Exception when get setting");
        }
    }

    /**
     * Linear scan for the first entry whose package and component strings both match exactly; each
     * call walks the list, so a full load costs roughly activities times entries.
     */
    public static AppEntry findEntry(String packageName, String componentName,
            List<AppEntry> appEntryList) {
        // appEntryList定不为null
        for (AppEntry entry : appEntryList) {
            if (entry.packageName.equals(packageName)
                    && entry.componentName.equals(componentName)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * add system install status into preference
     *
     * @param pref SharedPreferences object
     * @param packageName package name
     */
    public static void saveInstallStatus(SharedPreferences pref, String packageName,
            LauncherActivityInfo activityInfo) {
        // Only ever records true, and only for system apps; run() resets the status to false once
        // a package is no longer visible. A null pref or package does nothing.
        if (pref != null && packageName != null) {
            // if the app have been installed, and it is system app, pref should save in status.
            if (ApplicationUtil.isSystemApp(activityInfo.getApplicationInfo())) {
                if (!SharedPreferenceUtil.getSystemAppStatus(pref, packageName)) {
                    LogUtils.info("LauncherLoadTask",
                            "SharedPreferenceUtil add " + packageName + " status: true");
                    SharedPreferenceUtil.setSystemAppStatus(pref, packageName, true);
                }
            }
        }
    }

    /**
     * Expands a stored row that has no component name into one entry per launcher activity the
     * parallel user has for that package, copying the row's newInstalled and appBelong; it adds
     * nothing and returns false when the package has no activities.
     */
    public final boolean addComponentList(String packageName, ArrayList<AppEntry> entries,
            int newInstalled, int belong) {
        boolean isAppAdded = false;
        LauncherApps launcherApps =
                (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        List<LauncherActivityInfo> apps = launcherApps.getActivityList(
                packageName, SpaceUtils.getParallelUserHandle(context));
        if (apps != null && apps.size() > 0) {
            for (LauncherActivityInfo info : apps) {
                String className = info.getComponentName().toString();
                LogUtils.debug("LauncherLoadTask", "addComponentList className is " + className);
                entries.add(new AppEntry(packageName, className, newInstalled, belong));
            }
            isAppAdded = true;
        }
        return isAppAdded;
    }

    /**
     * Rewrites the entry at baiduInstallIndex in place, so the replacement app takes over that
     * saved position; marking the browser as updated in prefs turns off shouldUpdateBrowser in
     * later runs.
     */
    public final void updateDefaultBrowser(ArrayList<AppEntry> entries, boolean hasParallelBaiduBrowser,
            boolean hasParallelHonorBrowser, int baiduInstallIndex) {
        // update for baidu browser
        if (baiduInstallIndex != -1 && baiduInstallIndex <= (entries.size() - 1)) {
            AppEntry entry = entries.get(baiduInstallIndex);
            // The slot is replaced only when the stored entry's app is present, the replacement is
            // absent and the stored app is not a system app; when the replacement is already
            // present the flag is set without rewriting anything.
            boolean needReplace = hasParallelBaiduBrowser && !hasParallelHonorBrowser
                    && !ApplicationUtil.isSystemApp(context, entry.packageName, 0);

            if (needReplace) {
                LogUtils.info("LauncherLoadTask", "Update default browser app.");
                entry.packageName = "com.dorbebex.browser";
                entry.componentName =
                        "ComponentInfo{com.dorbebex.browser/com.dorbebex.browser.Main2}";
                SharedPreferenceUtil.markBrowserUpdated(prefs);
            } else if (hasParallelHonorBrowser) {
                SharedPreferenceUtil.markBrowserUpdated(prefs);
            }
        }
    }

    /**
     * Rebuilds appMap, userAppList and systemAppList from appEntryList. It filters the parallel
     * user's launcher activities, adds the settings and tips entries, and then walks appEntryList
     * in order so that each list keeps the saved order. Entries with no matching bean are dropped,
     * and activities with no entry are appended by addAppToMap.
     */
    public final void refreshAppList(List<AppEntry> appEntryList) {
        UserHandle parallelUser = SpaceUtils.getParallelUserHandle(context);
        if (parallelUser != null) {
            try {
                LauncherApps launcherApps =
                        (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                // A null package name asks LauncherApps for every launcher activity of the
                // parallel user.
                List<LauncherActivityInfo> infos = launcherApps.getActivityList(null, parallelUser);
                if (infos == null) {
                    // Only userAppList is cleared on this path; systemAppList and launcher.appMap
                    // keep their previous contents.
                    userAppList.clear();
                    return;
                }
                LogUtils.info("LauncherLoadTask",
                        "app list size is " + infos.size());
                if (appEntryList == null) {
                    appEntryList = new ArrayList<>();
                }
                LogUtils.info("LauncherLoadTask",
                        " app list size on db is " + appEntryList.size());
                // The copy lets the loop read old beans while launcher.appMap stays untouched
                // until the swap below.
                ConcurrentHashMap<String, Map<String, LauncherAppBean>> appsMapOld =
                        new ConcurrentHashMap<>(launcher.appMap);
                ConcurrentHashMap<String, Map<String, LauncherAppBean>> appsMapNew =
                        new ConcurrentHashMap<>(64);
                LogUtils.info("LauncherLoadTask",
                        "old info : " + appsMapOld);

                // Keys of a copied map, so the removeAll in run() changes only this copy and never
                // launcher.appMap.
                oldPackageNames = new ConcurrentHashMap<>(launcher.appMap).keySet();
                // Cleared on each pass, so run() only handles packages excluded in this load.
                excludedPackages.clear();

                LogUtils.info("LauncherLoadTask", "system version status " + systemVersionChanged);
                for (int i = 0; i < infos.size(); i++) {
                    LauncherActivityInfo activityInfo = infos.get(i);
                    String packageName = activityInfo.getComponentName().getPackageName();
                    if (ApplicationUtil.isExclude(context, packageName)) {
                        continue;
                    }
                    // excluded custom apps are kept out of the launcher.
                    if (context != null && packageName != null) {
                        if (ApplicationUtil.isExcludeCustomApps(context, packageName)) {
                            excludedPackages.add(packageName);
                            continue;
                        }
                    } else {
                        LogUtils.info("ApplicationUtil", "isExcludeCustomApps invalid input.");
                    }

                    // if the system has been updated, only put app which exists before or
                    // system app user change before can be added to allow list.
                    if (systemVersionChanged
                            && !appsMapOld.containsKey(packageName)
                            && !SharedPreferenceUtil.getSystemAppStatus(prefs, packageName)
                            && !ApplicationUtil.isSystemAppAllowed(context,
                                    activityInfo.getApplicationInfo(), prefs, true)) {
                        continue;
                    }

                    // The status is saved before the bean is added, so every package that passes
                    // the filters above is recorded if it is a system app.
                    saveInstallStatus(prefs, packageName, activityInfo);
                    addAppToMap(appsMapOld, appsMapNew, activityInfo, appEntryList);
                }

                addSettingsApp(launcherApps, appsMapOld, appsMapNew, appEntryList);

                // 使用指南只添加到系统空间
                addTipsEntry(appsMapOld, appsMapNew, appEntryList);

                userAppList.clear();
                systemAppList.clear();
                // appEntryList order decides list order, so the database listIndex order, or the
                // default-array order, carries through to the launcher.
                for (int index = 0; index < appEntryList.size(); index++) {
                    AppEntry entry = appEntryList.get(index);
                    if (appsMapNew.containsKey(entry.packageName)) {
                        LauncherAppBean launcherAppBean = appsMapNew.get(entry.packageName)
                                .get(entry.componentName);
                        if (launcherAppBean != null) {
                            if (entry.appBelong == 0) {
                                if (!systemAppList.contains(launcherAppBean)) {
                                    systemAppList.add(launcherAppBean);
                                }
                            } else {
                                userAppList.add(launcherAppBean);
                            }
                        }
                    }
                }

                // update app map;
                synchronized (launcher.lock) {
                    launcher.appMap = appsMapNew;
                }

                // Clears only the copied map; the beans it shared now belong to appsMapNew.
                appsMapOld.clear();

            } catch (SecurityException securityException) {
                LogUtils.error("LauncherLoadTask", "SecurityException Error.");
            } catch (Exception e) {
                LogUtils.error("LauncherLoadTask",
                        "Exception when getActivityList" + e.getMessage());
            }
        }
        LogUtils.info("LauncherLoadTask", "mUserAppList size is " + userAppList.size());
    }

    /**
     * Adds the in-app tips activity as a bean built by hand, with no LauncherActivityInfo, its
     * label coming from R.string.use_guide; when the package is already in the old map, that whole
     * inner map is reused.
     */
    public final void addTipsEntry(
            ConcurrentHashMap<String, Map<String, LauncherAppBean>> appsMapOld,
            ConcurrentHashMap<String, Map<String, LauncherAppBean>> appsMapNew,
            List<AppEntry> appEntryList) {
        Map<String, LauncherAppBean> componentsMap;
        LauncherAppBean tipsLauncherAppBean;
        final String packageName = "com.hihonor.parallelspace";
        final String componentName =
                "ComponentInfo{com.hihonor.parallelspace/com.hihonor.parallelspace.tips.TipsActivity}";
        if (appsMapOld.containsKey(packageName)) {
            componentsMap = appsMapOld.get(packageName);
            tipsLauncherAppBean = componentsMap.get(componentName);
            appsMapNew.put(packageName, componentsMap);
        } else {
            componentsMap = new ConcurrentHashMap<>(8);
            ComponentName tipsComponentName = new ComponentName(packageName,
                    "com.hihonor.parallelspace.tips.TipsActivity");
            tipsLauncherAppBean = new LauncherAppBean();
            tipsLauncherAppBean.label =
                    context.getResources().getString(R.string.use_guide);
            tipsLauncherAppBean.setComponentName(tipsComponentName);
            tipsLauncherAppBean.packageName = packageName;
            componentsMap.put(componentName, tipsLauncherAppBean);
        }
        appsMapNew.put(packageName, componentsMap);
        AppEntry tipsApp = findEntry(packageName, componentName, appEntryList);
        if (tipsApp == null) {
            // can not find entry from db, that means tips is newly added
            tipsLauncherAppBean.isNewInstalled = true;
            // Like settings, a new tips entry gets appBelong 1 and newInstalled 0 while the bean
            // is flagged new.
            appEntryList.add(new AppEntry(packageName, componentName, 0, 1));
        } else {
            // take the app belong from the stored entry.
            tipsLauncherAppBean.appBelong = tipsApp.appBelong;
        }
    }

    @Override
    public void run() {
        LogUtils.info("LauncherLoadTask", "start load app list.");
        List<AppEntry> loadList;
        synchronized (this) {
            isLaunching = false;
        }
        LogUtils.info("LauncherLoadTask", "mIsLaunching" + isFirstLoad);
        // Reset on each run, so only a change detected by this run's check turns on filtering and
        // the system-package pass.
        systemVersionChanged = false;
        if (prefs != null) {
            String version = prefs.getString("systemVersion", null);
            String patchVersion = prefs.getString("systemPatchVersion", null);
            String currentVersion = Build.DISPLAY;
            // A version change is detected on first run, when Build.DISPLAY differs from the
            // stored value, or when the stored patch version differs from PATCH_VERSION. If
            // Build.DISPLAY is null, that check is skipped.
            if (version == null) {
                // it is the first time run.
                SharedPreferenceUtil.setSystemFullVersion(prefs);
                systemVersionChanged = true;
            } else if (currentVersion != null && !currentVersion.equals(version)) {
                SharedPreferenceUtil.setSystemFullVersion(prefs);
                systemVersionChanged = true;
            } else if (patchVersion != null && !patchVersion
                    .equals(SharedPreferenceUtil.PATCH_VERSION)) {
                SharedPreferenceUtil.setSystemFullVersion(prefs);
                systemVersionChanged = true;
            }
        }

        // First-load path: entries come from the database in listIndex order, and the defaults are
        // used when none are read.
        if (isFirstLoad) {
            // loadList and entries are the same list, so rows added through entries, including
            // those from addComponentList, end up in loadList.
            ArrayList<AppEntry> entries = new ArrayList<>(0);
            loadList = entries;
            if (launcher != null && launcher.launcherHelper != null) {
                Cursor cursor = null;
                try {
                    // 获取SQLiteDatabase对象
                    SQLiteDatabase db = launcher.launcherHelper
                            .getWritableDatabase();
                    // 执行查询语句
                    cursor = db.rawQuery(
                            "select * from launcherAppList order by listIndex", null);
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        String clsName;
                        int installed;
                        int appBelong;
                        boolean shouldUpdateBrowser = false;
                        // The browser slot is checked only after a version change in the China
                        // area and only while browserUpdated is unset; null prefs counts as unset.
                        if (systemVersionChanged && ApplicationUtil.isChinaArea()) {
                            shouldUpdateBrowser = prefs == null
                                    || !prefs.getBoolean("browserUpdated", false);
                        }
                        boolean hasParallelBaiduBrowser = false;
                        boolean hasParallelHonorBrowser = false;
                        int baiduInstallIndex = -1;
                        // 遍历cursor对象
                        // 注意由于每一条数据对应一个ComponentName，有可能会有多个entry对应一个packagename
                        do {
                            String packageName = cursor.getString(
                                    cursor.getColumnIndex("packageName"));
                            // continue inside do-while jumps to the moveToNext() condition, so a
                            // skipped row still advances the cursor.
                            if (packageName == null) {
                                continue;
                            }
                            clsName = cursor.getString(
                                    cursor.getColumnIndex("componentName"));
                            installed =
                                    cursor.getInt(cursor.getColumnIndex("isNewInstalled"));
                            appBelong = cursor
                                    .getInt(cursor.getColumnIndex("appBelong"));
                            // A stored appBelong of -1 is treated as 1, putting the app on the
                            // user pages.
                            appBelong = appBelong == -1 ? 1 : appBelong;

                            if (clsName == null) {
                                // 这种情况，只能通过当前系统获取equals的packageName匹配的所有info了
                                addComponentList(packageName, entries, installed, appBelong);
                                continue;
                            }
                            entries.add(new AppEntry(packageName, clsName, installed, appBelong));

                            // find index of baidu browser
                            if (shouldUpdateBrowser) {
                                if (packageName.equals(PACKAGE_COM_HIHONOR_BAIDU_BROWSER)) {
                                    // Index within entries, which can differ from the cursor
                                    // position once addComponentList has added several entries for
                                    // one row; a later matching row overwrites it.
                                    baiduInstallIndex = entries.size() - 1;
                                    hasParallelBaiduBrowser = true;
                                } else if (packageName.equals("com.dorbebex.browser")) {
                                    hasParallelHonorBrowser = true;
                                }
                            }

                        } while (cursor.moveToNext());

                        if (shouldUpdateBrowser) {
                            updateDefaultBrowser(entries, hasParallelBaiduBrowser,
                                    hasParallelHonorBrowser, baiduInstallIndex);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.error("LauncherLoadTask", "query data error:" + e.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // The defaults are used when the table is empty, the query failed, or the launcher or
            // its helper is null; dock entries go first with appBelong 0, then launcher-page
            // entries with appBelong 1.
            if (loadList.size() == 0) {
                ArrayList<AppEntry> defaultAppEntryList = new ArrayList<>(8);
                for (String info : dockerDefaultApps) {
                    AppEntry appEntry = parseComponentInfo(0, info);
                    if (appEntry != null) {
                        defaultAppEntryList.add(appEntry);
                    }
                }
                for (String info : launcherDefaultApps) {
                    if (dockerDefaultApps.contains(info)) {
                        // remove duplicated app
                        continue;
                    }
                    AppEntry appEntry = parseComponentInfo(1, info);
                    if (appEntry != null) {
                        defaultAppEntryList.add(appEntry);
                    }
                }
                loadList.addAll(defaultAppEntryList);
            }
        } else {
            // Reload path: entries are rebuilt from the beans currently shown on the user pages,
            // each with newInstalled 0 and its existing appBelong.
            ArrayList<LauncherAppBean> beans;
            synchronized (launcher.lock) {
                beans = new ArrayList<>(launcher.appList);
            }

            // With no beans there is nothing to match, so the method marks loading as finished and
            // returns without refreshing or notifying.
            if (beans.size() == 0) {
                synchronized (this) {
                    isLaunching = true;
                }
                return;
            }
            loadList = beans.stream().map(new Function<LauncherAppBean, AppEntry>() {
                @Override
                public AppEntry apply(LauncherAppBean bean) {
                    return new AppEntry(
                            bean.getPackageName(),
                            bean.getComponentName().toString(), 0,
                            bean.appBelong);
                }
            }).collect(Collectors.toList());
        }

        synchronized (launcher.lock) {
            refreshAppList(loadList);
        }

        synchronized (launcher.lock) {
            // The manager gets the same list object that refreshAppList filled, not a copy.
            launcher.appList = userAppList;
        }

        // The three updates are posted to the workspace handler in this order, so icon colour is
        // checked before the user list and then the dock list are delivered.
        if (activityRef != null && launcher.getWorkspace() != null
                && launcher.getWorkspace().pageHandler != null) {
            LauncherAppCallback callback = activityRef.get();
            if (callback != null) {
                launcher.getWorkspace().pageHandler.post(() -> callback.checkIconColorStatus());
                launcher.getWorkspace().pageHandler.post(() -> callback.updateUserAppList(userAppList));
                launcher.getWorkspace().pageHandler.post(() -> callback.updateDockerAppList(systemAppList));
            }
        }

        synchronized (this) {
            isLaunching = true;
        }

        // install package that has been excluded.
        UserHandle parallelUser = SpaceUtils.getParallelUserHandle(context);
        if (parallelUser != null) {
            for (String packageName : excludedPackages) {
                LogUtils.info(
                        "LauncherLoadTask",
                        "Try to install " + packageName + " that is excluded.");
                ApplicationUtil.uninstallNotAllowedPkg(GlobalContext.getParallelUserContext(),
                        packageName);
            }
            excludedPackages.clear();
        }

        Context activity = context;
        UserHandle user = SpaceUtils.getParallelUserHandle(activity);
        if (user != null) {
            LauncherApps launcherApps =
                    (LauncherApps) activity.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            List<LauncherActivityInfo> infos = launcherApps.getActivityList(null, user);
            // packageNames holds the packages that currently have a launcher activity for the
            // parallel user; it feeds both passes below.
            if (prefs != null && infos != null) {
                Set<String> packageNames =
                        infos.stream().map(entry -> entry.getApplicationInfo().packageName)
                                .collect(Collectors.toSet());
                if (systemVersionChanged) {
                    // query packages installed for the parallel user.
                    int parallelSpaceId = SpaceUtils.getParallelUserId(activity);
                    List<PackageInfo> systemPackageInfoList =
                            PackageManagerEx.getInstalledPackagesAsUser(activity.getPackageManager(), 0,
                                    parallelSpaceId);
                    if (parallelSpaceId != -10000 && packageNames != null
                            && systemPackageInfoList != null) {
                        // Installed packages with no launcher activity and no stored system status
                        // are each passed to isSystemAppAllowed with false.
                        for (PackageInfo packageInfo : systemPackageInfoList) {
                            if (packageInfo.packageName != null
                                    && packageNames.contains(packageInfo.packageName)) {
                                continue;
                            }
                            if (SharedPreferenceUtil
                                    .getSystemAppStatus(prefs, packageInfo.packageName)) {
                                continue;
                            }
                            ApplicationUtil.isSystemAppAllowed(activity,
                                    packageInfo.applicationInfo, prefs, false);
                        }
                    }
                    // Cleared so that a later run without a new version change skips this pass.
                    systemVersionChanged = false;
                }
                if (packageNames != null && oldPackageNames != null) {
                    // What remains are packages that were in the previous map but no longer have a
                    // launcher activity; any stored true status for them is set back to false.
                    oldPackageNames.removeAll(packageNames);
                    for (String packageName : oldPackageNames) {
                        if (SharedPreferenceUtil.getSystemAppStatus(prefs, packageName)) {
                            LogUtils.info("LauncherLoadTask", "SharedPreferenceUtil update "
                                    + packageName + " status: false");
                            SharedPreferenceUtil.setSystemAppStatus(prefs, packageName, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * One saved launcher slot: a package, a "ComponentInfo{...}" component string, a new-install
     * flag (1 means new) and appBelong, where 0 puts the bean in the dock list and any other value
     * on the user pages; its position in the list gives the display order.
     */
    public static final class AppEntry {
        /**
         * Left non-final so that updateDefaultBrowser can point an existing slot at a different
         * app.
         */
        public String packageName;

        public String componentName;

        public final int newInstalled;

        public final int appBelong;

        public AppEntry(String iPackageName, String iComponentName, int install, int belong) {
            packageName = iPackageName;
            componentName = iComponentName;
            newInstalled = install;
            appBelong = belong;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }

            if (!(obj instanceof AppEntry)) {
                return false;
            }
            AppEntry objEntry = (AppEntry) obj;
            if (packageName.equals(objEntry.packageName)
                    && componentName.equals(objEntry.componentName)) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }
    }

    /**
     * Uses the activity both as the context for system services and as the owner of the private
     * preferences.
     */
    public LauncherAppLoader(@NonNull LauncherManager mgr, @NonNull ParallelSpaceLauncherActivity icontext,
            SoftReference<LauncherAppCallback> iactivityRef) {
        launcher = mgr;
        context = icontext;
        if (iactivityRef == null) {
            activityRef = new SoftReference<>(null);
        } else {
            activityRef = iactivityRef;
        }
        isFirstLoad = true;
        prefs = icontext.getSharedPreferences(
                "ParallelSpaceLauncher",
                Context.MODE_PRIVATE);
    }
}
