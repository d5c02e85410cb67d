/*
 * Singleton holding the parallel-space launcher's app model: appList and appMap (package name →
 * component name string → bean), which loadApps and clearCaches change under lock. init must run
 * first, because it supplies the launcher activity used for system services and preferences and
 * the soft-referenced workspace fragment whose pageHandler receives UI work as LauncherTask or
 * RefreshRunnable2 objects. Loading, update handling and settings writes are posted to a static
 * loader thread started when the class loads. loadApps adds waiting placeholders and then asks
 * SpaceDispatcher to copy the packages, and CopyCallback marks each result installed and reports
 * timing. Static helpers find and remove recent tasks.
 */
package parallel;

import com.hihonor.parallelspace.common.util.ApplicationUtil;
import com.hihonor.parallelspace.common.util.SharedPreferenceUtil;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.UserHandle;
import android.text.TextUtils;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.ParamInvalidException;
import com.hihonor.parallelspace.common.util.GraphicUtil;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;
import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;
import com.hihonor.parallelspace.spacemanager.SpaceDispatcher;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

/**
 * Launcher数据管理类
 */
public final class LauncherManager {
    private static final String TAG = "LauncherMode-1";

    /**
     * Created lazily in getInstance; volatile so that the double-checked locking there publishes a
     * fully constructed instance to other threads.
     */
    public static volatile LauncherManager instance = null;

    /**
     * Provider row whose finger_switch or face_switch column updateSettingDBValues writes.
     */
    private static final String DB_URI = "content://com.hihonor.parallelspace.ParallelSpaceProvider/parallelspace/1";

    private static final String DB_COLUMN_FINGER_SWITCH = "finger_switch";

    private static final String DB_COLUMN_FACE_SWITCH = "face_switch";

    /**
     * Values written to the switch columns: 0 when a biometric is turned off, 1 when it is turned
     * on.
     */
    private static final int SWITCH_CLOSE = 0;

    private static final int SWITCH_OPEN = 1;

    /**
     * Type codes for updateSettingDBValues; TYPE_FINGER selects the finger column, and any other
     * value, not only TYPE_FACE, selects the face column.
     */
    public static final int TYPE_FINGER = 0;

    public static final int TYPE_FACE = 1;

    /**
     * Started in the static initializer so that loaderHandler can accept posts as soon as the
     * class is loaded; startLoader logs its liveness when a post fails.
     */
    public static final HandlerThread loaderThread = new HandlerThread("pSpace-launcher-loader");

    public static final Handler loaderHandler;

    public static final Handler deletedCheckHandler;

    /**
     * Shared badge bitmap, built once by getNewAppNoticeBitmap at the first requested size and
     * reused afterwards.
     */
    public static Bitmap newAppNoticeBitmap = null;

    /**
     * Monitor taken while appList is iterated or filled in clearCaches and loadApps, and while
     * init replaces workspaceRef.
     */
    public final Object lock = new Object();

    /**
     * Flat list of the beans shown; loadApps appends placeholders here, and removeUninstalledApps
     * drops beans it removes from a package's map.
     */
    public List<LauncherAppBean> appList = new ArrayList<>();

    /**
     * A key being present makes loadApps skip that package, and updateInstallStatus changes every
     * bean under that key.
     */
    public Map<String, Map<String, LauncherAppBean>> appMap = new ConcurrentHashMap<>(64);

    /**
     * Set by init and used for LauncherApps, the preferences file and exclusion checks, so those
     * methods rely on init having run.
     */
    public ParallelSpaceLauncherActivity launcher;

    /**
     * Current loader; startLoader replaces it only when there is none or when its isLaunching flag
     * is true.
     */
    public LauncherAppLoader loaderTask;

    /**
     * getWorkspace yields this callback only while it is still reachable and is a
     * LauncherFragment.
     */
    public SoftReference<LauncherAppCallback> workspaceRef;

    /**
     * Cached answer of isSupportScreenPrivacyProtection: -1 means not yet resolved, 1 means
     * supported, 2 means not supported.
     */
    public int privacyProtectionState = -1;

    public ParallelSpaceLauncherActivity currentLauncher;

    public LauncherAppCheckTask installListener;

    public SpaceDispatcher spaceDispatcher;

    public DatabaseHelper launcherHelper;

    /**
     * Package name to risk type; CopyCallback reports 0 for any package missing from this map.
     */
    public HashMap<String, Integer> maliciousAppMap;

    static {
        HandlerThread deletedCheckThread = new HandlerThread("pSpace-launcher-deleted-check");
        // Both threads are started before getLooper is called, because an unstarted HandlerThread
        // returns a null looper and Handler creation would then fail.
        loaderThread.start();
        deletedCheckThread.start();
        loaderHandler = new Handler(loaderThread.getLooper());
        deletedCheckHandler = new Handler(deletedCheckThread.getLooper());
    }

    /**
     * 单例
     *
     * @return 实例
     */
    public static LauncherManager getInstance() {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // racing threads from each creating one.
        if (instance == null) {
            synchronized (LauncherManager.class) {
                if (instance == null) {
                    instance = new LauncherManager();
                }
            }
        }
        return instance;
    }

    /**
     * Turns a biometric entry on or off: the auth type setting and the provider row.
     *
     * @param gContext the context used for the update.
     * @param type Use biometric type.
     * @param use  The type of biometric to use is enabled.
     */
    public void updateSettingDBValues(Context gContext, int type, boolean use) {
        // With a null context nothing is posted and nothing is written.
        if (gContext == null) {
            return;
        }
        // Both the auth type setting and the provider row are written on the loader thread, so the
        // caller does not wait on the content provider.
        loaderHandler.post(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse(DB_URI);
                ContentValues values = new ContentValues();
                String column;
                int method;
                if (type == TYPE_FINGER) {
                    column = DB_COLUMN_FINGER_SWITCH;
                    method = 4;
                } else {
                    column = DB_COLUMN_FACE_SWITCH;
                    method = 2;
                }
                // The auth type setting is changed before the provider row is updated, and both
                // get the same on/off choice.
                if (use) {
                    values.put(column, SWITCH_OPEN);
                    SettingsDbUtil.setAuthType(gContext, true, method);
                } else {
                    values.put(column, SWITCH_CLOSE);
                    SettingsDbUtil.setAuthType(gContext, false, method);
                }
                // run in android work thread
                gContext.getContentResolver().update(uri, values, null, null);
            }
        });
    }

    /**
     * 更新包名下所有应用的安装状态
     *
     * @param manager 管理类实例
     * @param pkgName 应用包名
     * @param status 安装状态
     * @return 已安装应用的名称，以分号分隔
     */
    public static String updateInstallStatus(LauncherManager manager, String pkgName,
            LauncherAppBean.ApkInstallStatus status) {
        StringBuilder builder = new StringBuilder();
        // An empty name or an unknown package returns an empty string and posts nothing; otherwise
        // every non-null bean of the package gets the new status.
        if (TextUtils.isEmpty(pkgName)) {
            return builder.toString();
        }
        Map<String, Map<String, LauncherAppBean>> apps = manager.appMap;
        if (apps == null || !apps.containsKey(pkgName)) {
            return builder.toString();
        }
        // The null check covers the entry being removed between containsKey and get.
        Map<String, LauncherAppBean> activityApps = manager.appMap.get(pkgName);
        if (activityApps == null) {
            return builder.toString();
        }
        for (Map.Entry<String, LauncherAppBean> entry : activityApps.entrySet()) {
            if (entry == null) {
                continue;
            }
            LauncherAppBean app = entry.getValue();
            if (app == null) {
                continue;
            }
            app.setInstalledApk(status);
            // Titles are collected only for INSTALLED: the bean label, or the framework label when
            // that is null, joined by semicolons, e.g. "Mail;Maps" for a package with two launcher
            // activities.
            if (status == LauncherAppBean.ApkInstallStatus.INSTALLED) {
                CharSequence title = app.label;
                if (title == null) {
                    title = app.getLabelFromFw();
                }
                if (builder.length() > 0) {
                    builder.append(";");
                }
                builder.append(title);
            }
        }
        // A LauncherTask with code 3 for the package is posted to the workspace UI handler
        // whatever the status was; without a workspace the beans change but no refresh is
        // scheduled.
        if (manager.getWorkspace() != null && manager.getWorkspace().pageHandler != null) {
            manager.getWorkspace().pageHandler.post(new LauncherTask(manager, pkgName, 3));
        }
        return builder.toString();
    }

    /**
     * Synchronized on the class so that two callers cannot both build the bitmap; a later call
     * with another iconSize still receives the bitmap built at the first size.
     */
    public static synchronized Bitmap getNewAppNoticeBitmap(int iconSize) {
        if (newAppNoticeBitmap == null) {
            newAppNoticeBitmap = GraphicUtil.drawableToBitmap(GlobalContext.getThemedAppContext()
                    .getDrawable(R.drawable.new_app_notice), iconSize, iconSize);
        }
        return newAppNoticeBitmap;
    }

    /**
     * get parallelSpace's recent task ids
     *
     * @return task ids
     */
    public static int[] getParallelTaskIds() {
        List<ActivityManager.RecentTaskInfo> recentTaskList = ActivityManagerEx.getHwDockRecentTasks(100, 0);
        LogUtils.info(TAG, "filterIsParallelSpace" + recentTaskList);
        // Only tasks whose base intent component is in the parallel-space package are kept, and
        // their ids are returned; an empty array means none were found.
        return recentTaskList.stream().filter(LauncherManager::isParallelSpaceTask)
                .mapToInt(task -> task.taskId).toArray();
    }

    /**
     * 移除真身的Activity任务栈
     *
     * @param activity ParallelSpaceLauncherActivity对象
     */
    public static void removeSelfTask(Activity activity) {
        if (activity == null) {
            return;
        }
        // The activity's own task id is preferred; only when it is not positive does this fall
        // back to every recent parallel-space task.
        int[] selfTaskIds = activity.getTaskId() > 0 ? new int[]{activity.getTaskId()} : getParallelTaskIds();
        if (selfTaskIds.length <= 0) {
            return;
        }
        LogUtils.info(TAG, "removeSelfTask size" + selfTaskIds.length);
        LogUtils.info(TAG, "removeSelfTask" + selfTaskIds[0]);
        ActivityManagerEx.removeTasks(selfTaskIds);
    }

    /**
     * False for a null task, a null base intent or an intent without a component; otherwise true
     * only when the component's package is the parallel-space package.
     */
    public static boolean isParallelSpaceTask(ActivityManager.RecentTaskInfo recentTaskInfo) {
        if (recentTaskInfo == null) {
            return false;
        }
        boolean isParallel = false;
        if (recentTaskInfo.baseIntent != null) {
            LogUtils.info(TAG, "filterIsParallelSpace" + recentTaskInfo.baseIntent);
            ComponentName componentName = recentTaskInfo.baseIntent.getComponent();
            if (componentName != null) {
                String packageName = componentName.getPackageName();
                isParallel = "com.hihonor.parallelspace".equals(packageName);
            }
        }
        return isParallel;
    }

    /**
     * 结束真身Settings的Activity任务栈
     *
     * @param activity ParallelSpaceLauncherActivity对象
     * @param headUnit 标志位，仅记录日志
     */
    public static void removeSettingTasks(Activity activity, boolean headUnit) {
        if (activity == null) {
            return;
        }
        ArrayList<Integer> intList = new ArrayList<>();
        LogUtils.info(TAG, "getSettingTaskId " + headUnit);
        ActivityManager activityManager = activity.getSystemService(ActivityManager.class);
        List<ActivityManager.RecentTaskInfo> taskList = ActivityManagerEx.getRecentTasksForUser(activityManager,
                20, 2, 0);
        LogUtils.info(TAG, "filterIsParallelSpace" + taskList);
        // Ids of recent tasks rooted in the system Settings package come first, followed by the
        // parallel-space task ids from getParallelTaskIds, and all of them are removed in one
        // call.
        int[] masterTasks =
                taskList.stream().filter(LauncherManager::isMasterSettings)
                        .mapToInt(task -> task.taskId).toArray();
        if (masterTasks.length > 0) {
            intList.addAll(Arrays.stream(masterTasks).boxed().collect(Collectors.toList()));
        }

        int[] selfTasks = getParallelTaskIds();
        if (selfTasks.length > 0) {
            intList.addAll(Arrays.stream(selfTasks).boxed().collect(Collectors.toList()));
        }
        int[] settingTaskIds = intList.stream().mapToInt(Integer::intValue).toArray();
        // Nothing is removed when neither source produced an id.
        if (settingTaskIds.length <= 0) {
            return;
        }
        LogUtils.info(TAG, "removeSettingTask size" + settingTaskIds.length);
        LogUtils.info(TAG, "removeSettingTask" + settingTaskIds[0]);
        ActivityManagerEx.removeTasks(settingTaskIds);
    }

    /**
     * True only for a non-null task whose base intent component belongs to the system Settings
     * package; isOther holds the negated result.
     */
    private static boolean isMasterSettings(ActivityManager.RecentTaskInfo recentTaskInfo) {
        boolean isOther = true;
        if ((recentTaskInfo == null) || (recentTaskInfo.baseIntent == null)) {
            return false;
        }
        LogUtils.info(TAG, "filterIsSetting add" + recentTaskInfo.baseIntent);
        ComponentName baseComponent = recentTaskInfo.baseIntent.getComponent();
        if (baseComponent != null) {
            String basePackage = baseComponent.getPackageName();
            if ("com.android.settings".equals(basePackage)) {
                isOther = false;
            }
        }
        return !isOther;
    }

    /**
     * Drops cached icons: nulls the icon of each bean in appList (under lock) and in the dock
     * list, then empties the shared drawable cache; ReceiverAdapter calls this on the power-save
     * theme change.
     */
    public final void clearCaches() {
        synchronized (lock) {
            for (LauncherAppBean app : appList) {
                if (app == null) {
                    continue;
                }
                app.icon = null;
            }
        }
        ArrayList<LauncherAppBean> dataItems = DataManager.getInstance().dockApps;
        for (LauncherAppBean data : dataItems) {
            if (data == null) {
                continue;
            }
            data.icon = null;
        }
        BitmapCache bitmapCache = BitmapCache.getInstance();
        // BitmapCache's static lock is held during eviction and released in finally, even if
        // evictAll throws.
        ReentrantLock cacheLock = BitmapCache.lock;
        cacheLock.lock();
        try {
            bitmapCache.drawableCache.evictAll();
        } finally {
            cacheLock.unlock();
        }
    }

    /**
     * Returns null for a missing name or user and also when LauncherApps lists no activities, so
     * callers treat null as nothing launchable; this relies on launcher having been set by init.
     */
    public final List<LauncherActivityInfo> getLauncherActivityInfos(String packageName, UserHandle user) {
        if (packageName == null || packageName.isEmpty() || user == null) {
            LogUtils.info(TAG, "getActivityInfo parameters null");
            return null;
        }
        LauncherApps launcherApps = (LauncherApps) launcher.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        List<LauncherActivityInfo> activityList = launcherApps.getActivityList(packageName, user);
        if (activityList == null || activityList.size() <= 0) {
            return null;
        }
        return activityList;
    }

    /**
     * Null when no workspace was registered, when the soft reference was cleared, or when the
     * callback is not a LauncherFragment.
     */
    public final LauncherFragment getWorkspace() {
        if (workspaceRef != null) {
            LauncherAppCallback callBack = workspaceRef.get();
            if (callBack != null && callBack instanceof LauncherFragment) {
                return (LauncherFragment) callBack;
            }
        }
        return null;
    }

    /**
     * init
     *
     * @param newLauncher base activity
     * @param workSpace fragment
     */
    public final void init(ParallelSpaceLauncherActivity newLauncher, LauncherAppCallback workSpace) {
        // If either argument is null the call is ignored and earlier state stays; the helper and
        // dispatcher are created only once, while the launcher and the workspace reference are
        // replaced on every call.
        if (newLauncher == null || workSpace == null) {
            return;
        }
        this.launcher = newLauncher;
        currentLauncher = newLauncher;
        if (launcherHelper == null) {
            launcherHelper = new DatabaseHelper(newLauncher);
        }
        if (spaceDispatcher == null) {
            spaceDispatcher = SpaceDispatcher.Holder.INSTANCE;
        }
        synchronized (lock) {
            this.workspaceRef = new SoftReference<>(workSpace);
        }
        LogUtils.info(TAG, "init done");

    }

    /**
     * 是否支持防偷窥功能
     *
     * @param context 上下文
     * @return 是否支持防偷窥功能
     */
    public final boolean isSupportScreenPrivacyProtection(Context context) {
        // Without a context the cached answer is returned, so a still unresolved state (-1) reads
        // as unsupported.
        if (context == null) {
            LogUtils.error(TAG, "When check support screen privacy protection , context is null.");
            return privacyProtectionState == 1;
        }

        // Resolved once and then cached: support needs the secure setting to equal 1, the privacy
        // activity to resolve for user 0 and ApplicationUtil.isChinaArea() to be true; any failed
        // step stores 2, so later calls skip the queries.
        if (privacyProtectionState == -1) {
            int result = SettingsEx.Secure.getIntForUser(context.getContentResolver(), "anti_peeping_support_ability",
                    0, 0);
            if (result == 1) {
                // 通过查询activity的方式验证防窥配置是否正常
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.hihonor.securityserver",
                        "com.hihonor.securityserver.ui.view.ScreenPrivacyProtectionActivity"));
                intent.putExtra("from", "parallel_space_settings");
                List<ResolveInfo> resolveInfos = PackageManagerEx.queryIntentActivitiesAsUser(
                        context.getPackageManager(), intent, PackageManager.MATCH_ALL, 0);
                boolean isValidIntent = (resolveInfos != null) && !resolveInfos.isEmpty();
                LogUtils.info(TAG, "supportScreenPrivacyProtection isValidIntent " + isValidIntent);
                privacyProtectionState = (isValidIntent && ApplicationUtil.isChinaArea()) ? 1 : 2;
            } else {
                privacyProtectionState = 2;
            }
        }
        LogUtils.info(TAG, "isSupportScreenPrivacyProtection mSupportScreenPrivacyProtection"
                + privacyProtectionState);
        return privacyProtectionState == 1;
    }

    /**
     * 移除DeleteApp
     *
     * @param pkgName 待移除应用包名
     */
    public final void onAppUninstalled(final String pkgName) {
        // The package is first recorded as absent in preferences, then a LauncherTask with code 1
        // is posted to the workspace handler; without a workspace only the preference changes.
        saveAppStatus(pkgName, false);
        if (getWorkspace() != null && getWorkspace().pageHandler != null) {
            getWorkspace().pageHandler.post(new LauncherTask(this, pkgName, 1));
        }
    }

    /**
     * 处理应用更新
     *
     * @param pkgName 应用包名
     */
    public final void onItemUpdate(final String pkgName) {
        // Filters apply in order: bad input, excluded packages, custom-excluded packages (also
        // uninstalled from the parallel user) and the system Settings package; only a package that
        // passes all of them is handed to the loader thread.
        if (pkgName == null || pkgName.isEmpty() || appMap == null) {
            LogUtils.error(TAG, "onItemUpdate parameter is null");
            return;
        }
        boolean isExcluded = ApplicationUtil.isExclude(launcher, pkgName);
        if (isExcluded) {
            return;
        }
        // Without a launcher the custom-exclusion check is skipped and the update goes on.
        if (launcher != null) {
            boolean isCustomExcluded = ApplicationUtil.isExcludeCustomApps(launcher, pkgName);
            if (isCustomExcluded) {
                LogUtils.info(TAG, "Try to install " + pkgName + " that is excluded.");
                Context context = GlobalContext.getParallelUserContext();
                ApplicationUtil.uninstallNotAllowedPkg(context, pkgName);
                return;
            }
        } else {
            LogUtils.info("ApplicationUtil", "isExcludeCustomApps invalid input.");
        }
        if (pkgName.equals("com.android.settings")) {
            return;
        }

        // 在加载线程中处理
        loaderHandler.post(new LauncherTask(this, pkgName, 0));
    }

    /**
     * 移除组件不在列表中的应用
     *
     * @param componentNames 保留的组件名列表
     * @param apps 组件名到应用的映射
     */
    public final void removeUninstalledApps(ArrayList componentNames, Map apps) {
        // An entry is kept when its bean has no component name or its component string is in
        // componentNames; every other entry is removed through the iterator, which avoids
        // ConcurrentModificationException on a plain map, and the same bean is removed from
        // appList. A null componentNames removes every bean that has a component.
        Iterator iterator = apps.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (entry == null) {
                continue;
            }
            LauncherAppBean app = (LauncherAppBean) entry.getValue();
            if (app.getComponentName() == null
                    || componentNames != null && componentNames.contains(app.getComponentName().toString())) {
                continue;
            }
            iterator.remove();
            List<LauncherAppBean> apps1 = this.appList;
            if (apps1 != null) {
                apps1.remove(app);
            }
        }
    }

    /**
     * 保存应用状态
     *
     * @param pkgName 应用包名
     * @param status 应用状态
     */
    public final void saveAppStatus(String pkgName, boolean status) {
        if (pkgName == null) {
            return;
        }
        // The preferences file comes from launcher, so init must have run.
        SharedPreferences sharedPreferences = launcher.getSharedPreferences("ParallelSpaceLauncher", Context.MODE_PRIVATE);
        boolean savedStatus = SharedPreferenceUtil.getSystemAppStatus(sharedPreferences, pkgName);
        // Writes happen only on a change: false clears a stored true, and true is stored only when
        // the stored value is false and the package exists for the parallel user.
        if (!status && savedStatus) {
            LogUtils.info(TAG, "SharedPreferenceUtil add:" + pkgName + " status: false");
            SharedPreferenceUtil.setSystemAppStatus(sharedPreferences, pkgName, false);
        }
        if (status && !savedStatus && ApplicationUtil.appExistAsUser(GlobalContext.getParallelUserContext(),
                pkgName, SpaceUtils.getParallelUserId(launcher))) {
            LogUtils.info(TAG, "SharedPreferenceUtil add:" + pkgName + " status: true");
            SharedPreferenceUtil.setSystemAppStatus(sharedPreferences, pkgName, true);
        }
    }

    /**
     * 开始复制应用
     *
     * @param parallelPackages 待复制的应用包名
     */
    public final void loadApps(ArrayList<String> parallelPackages) {
        // Under lock, each package not yet in appMap gets placeholder beans for the current user's
        // launcher activities; packages already mapped or without activities are skipped here but
        // still passed to transApks.
        if (parallelPackages.isEmpty() || parallelPackages.size() <= 0) {
            return;
        }
        CopyTimer timer = new CopyTimer();
        synchronized (lock) {
            for (String pkg : parallelPackages) {
                // A null appMap also makes notPackageAdding false, so every package would be
                // skipped.
                boolean notPackageAdding = (appMap != null) && (!appMap.containsKey(pkg));
                if (!notPackageAdding) {
                    continue;
                }
                List<LauncherActivityInfo> launcherInfoList = getLauncherActivityInfos(pkg,
                        android.os.Process.myUserHandle());
                if (launcherInfoList == null) {
                    continue;
                }
                ConcurrentHashMap<String, LauncherAppBean> activityInfos = new ConcurrentHashMap<>(8);
                for (LauncherActivityInfo launcherInfo : launcherInfoList) {
                    LauncherAppBean appBean = new LauncherAppBean(launcherInfo);
                    // Placeholder beans marked WAITING_INSTALL show up before copying starts. The
                    // install wave stops at a fifth of the icon, e.g. 24 for a 120 px icon.
                    appBean.targetProgress = GridManager.getInstance().getIconSize() * 0.2f;
                    appBean.setInstalledApk(LauncherAppBean.ApkInstallStatus.WAITING_INSTALL);
                    appBean.appBelong = 1;
                    if (appList != null) {
                        appList.add(appBean);
                    }
                    // The key is the component's string form, the same form that
                    // removeUninstalledApps compares against.
                    activityInfos.put(launcherInfo.getComponentName().toString(), appBean);
                }
                // This stores true only if the package already exists for the parallel user.
                saveAppStatus(pkg, true);
                appMap.put(pkg, activityInfos);
            }
            // The refresh is posted only when a workspace is available. The transfer below runs either way.
            if (getWorkspace() != null && getWorkspace().pageHandler != null) {
                getWorkspace().pageHandler.post(new RefreshRunnable2(this, 0));
            }
        }
        try {
            // The set drops duplicate names, while the callback's count keeps the list size; a
            // ParamInvalidException is only logged and the placeholders added above stay as they
            // are.
            SpaceDispatcher.Holder.INSTANCE.transApks(parallelPackages.stream().collect(Collectors.toSet()),
                    SpaceDispatcher.TransApkTypeEnum.COPY, SpaceDispatcher.UserTypeEnum.PARALLEL_USER,
                    new LauncherManager.CopyCallback(timer, parallelPackages.size()));
        } catch (ParamInvalidException e) {
            LogUtils.error(TAG, "startTransfer failed for ParamInvalidException");
        }
    }

    /**
     * A new loader is created and posted only when there is none or the current one reports
     * isLaunching true; otherwise the running loader is kept. isLaunching is read under that
     * task's monitor.
     */
    public final void startLoader() {
        LauncherAppLoader currentTask = loaderTask;
        boolean hasLoadWorkspace;
        if (currentTask == null) {
            hasLoadWorkspace = true;
        } else {
            synchronized (currentTask) {
                hasLoadWorkspace = currentTask.isLaunching;
            }
        }
        LogUtils.info(TAG, "startLoader mLoaderTask is " + loaderTask + ";hasLoadWorkspace is " + hasLoadWorkspace);
        LauncherAppLoader runningTask = loaderTask;
        if (runningTask != null) {
            boolean loaded;
            synchronized (runningTask) {
                loaded = runningTask.isLaunching;
            }
            if (!loaded) {
                return;
            }
        }
        LauncherAppLoader initLoader = new LauncherAppLoader(this, launcher, workspaceRef);
        LogUtils.debug(TAG, "LauncherLoadTask startLoad action");
        loaderTask = initLoader;
        // Handler.post returns false when the looper is exiting; then only a warning is logged and
        // loaderTask still points at the task that was not posted.
        boolean postSuccess = loaderHandler.post(loaderTask);
        if (!postSuccess) {
            HandlerThread loader = loaderThread;
            LogUtils.warn(TAG, "post LauncherLoadTask fail," + "isAlive = " + loader.isAlive()
                    + " Looper = " + loader.getLooper());
        }
    }

    /**
     * 延迟100毫秒刷新桌面
     */
    public final void refreshWorkspaceDelayed() {
        // Nothing is scheduled without a workspace and its pageHandler.
        if (getWorkspace() != null && getWorkspace().pageHandler != null) {
            getWorkspace().pageHandler.postDelayed(new RefreshRunnable2(this, 2), 100L);
        }
    }

    /**
     * Receives a result for each package from SpaceDispatcher; as an inner class it reaches the
     * manager's workspace and maliciousAppMap.
     */
    public final class CopyCallback implements CopyListener {
        public final CopyTimer timer;

        public final int count;

        /**
         * 构造方法
         */
        public CopyCallback(CopyTimer timer, int itemCount) {
            this.timer = timer;
            this.count = itemCount;
        }

        @Override
        public final void onCopyEnd(int rtnCode, String pkgName) {
            LogUtils.info(TAG, "onEndEvent pkg " + pkgName + "; result " + rtnCode);
            String appName = pkgName;
            // A nonzero rtnCode posts a DispatchRunnable with code 2 to the UI handler and reports
            // no event; without a workspace it returns early.
            if (rtnCode != 0) {
                LauncherFragment parallelSpaceLauncherFragment = getWorkspace();
                if (parallelSpaceLauncherFragment == null || parallelSpaceLauncherFragment.pageHandler == null) {
                    return;
                }
                parallelSpaceLauncherFragment.pageHandler.post(
                        new DispatchRunnable(2, this, pkgName));
            } else {
                // On success appName becomes the installed titles joined by semicolons, or an
                // empty string if the package is not in appMap.
                appName = LauncherManager.updateInstallStatus(LauncherManager.this,
                        pkgName, LauncherAppBean.ApkInstallStatus.INSTALLED);
                // One timer is shared by all packages of a loadApps call; each success overwrites
                // its endTime before the elapsed time is read.
                CopyTimer endTimer = timer;
                endTimer.endTime = System.currentTimeMillis();
                long time = endTimer.getElapsedMillis();
                int riskAppType = 0;
                // The risk type stays 0 when the map is null, empty or lacks the package.
                if ((maliciousAppMap != null) && (!maliciousAppMap.isEmpty())) {
                    if (maliciousAppMap.containsKey(pkgName)) {
                        Integer riskType = maliciousAppMap.get(pkgName);
                        riskAppType = riskType;
                    }
                } else {
                    LogUtils.info(TAG, "getRiskAppType mMaliciousAppMap is empty");
                }
                // 上报应用复制事件
                EventReporter.report(992311008,
                        "{\"op_type\":\"0\", \"copy_direction\":\"0\", \"application_name\":\"%s\", "
                                + "\"op_cost\":%d, "
                                + "\"risk_type\":%d}", appName, time,
                        riskAppType);
            }
        }
    }
}
