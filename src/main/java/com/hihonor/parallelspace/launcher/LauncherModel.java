/*
 * Keeps the parallel-space launcher's app data and reacts to package events. The grid list
 * mAppList and the per-package index mAppMap (package name, then ComponentName string, then bean)
 * hold the same bean objects, and mLock guards changes to both. Package, database and settings
 * work runs on a static worker HandlerThread. Screen updates are posted to the launcher fragment's
 * Handler, which is reached through the SoftReference to the callbacks set in init, so init must
 * run before most instance methods. Copying into the parallel space adds WAITING_INSTALL
 * placeholder beans, starts SpaceDispatcher.transApks and lets ApkTransCallback move each package
 * to INSTALLING and then INSTALLED, or drop it. Static helpers find and remove recent tasks whose
 * base intent targets this package.
 */
package com.hihonor.parallelspace.launcher;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.UserHandle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.ParamInvalidException;
import com.hihonor.parallelspace.common.reporter.ReportItem;
import com.hihonor.parallelspace.common.reporter.ReportUtil;
import com.hihonor.parallelspace.common.util.ActivityUtil;
import com.hihonor.parallelspace.common.util.ApplicationUtil;
import parallel.GlobalContext;
import com.hihonor.parallelspace.common.util.GraphicUtil;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.ProfileUtil;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import com.hihonor.parallelspace.common.util.SharedPreferenceUtil;
import com.hihonor.parallelspace.filemanager.ui.imageloader.BitmapLruCacheForLocal;
import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;
import com.hihonor.parallelspace.launcher.hotseat.HotSeatManager;
import com.hihonor.parallelspace.launcher.interfaces.LauncherCallbacks;
import com.hihonor.parallelspace.launcher.task.LauncherAppCheckTask;
import com.hihonor.parallelspace.launcher.utils.LauncherGridViewUtil;
import com.hihonor.parallelspace.launcher.utils.TextColorPicker;
import com.hihonor.parallelspace.setting.provider.ParallelSpaceDBHelper;
import com.hihonor.parallelspace.setting.wallpaper.WallpaperDeleteTask;
import com.hihonor.parallelspace.spacemanager.SpaceDispatcher;
import com.hihonor.parallelspace.spacemanager.interfaces.ApkTransCb;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;

/**
 * ParallelSpace Launcher Data Manager.
 */
public class LauncherModel {
    private static final String TAG = "LauncherMode-1";

    /**
     * One looper runs loading, saving, settings-database writes, space opening and text-color
     * picking, so these tasks run one at a time in the order they were posted.
     */
    private static final HandlerThread WORK_THREAD = new HandlerThread("pSpace-launcher-loader");

    // App check thread.
    private static final HandlerThread DELETED_CHECK_THREAD = new HandlerThread("pSpace-launcher-deleted-check");

    /**
     * Bound to WORK_THREAD's looper in the static block below and shared by every instance and
     * static method.
     */
    private static final Handler WORKER_HANDLER;

    /**
     * Runs LauncherAppCheckTask on its own thread, so a check never waits behind queued loads or
     * saves on WORKER_HANDLER.
     */
    private static final Handler DELETED_CHECK_HANDLER;

    /**
     * Provider row that updateSettingDBValues writes the biometric switch columns into.
     */
    private static final String DB_URI = "content://com.hihonor.parallelspace.ParallelSpaceProvider/parallelspace/1";

    private static final String DB_COLUMN_FINGER_SWITCH = "finger_switch";

    private static final String DB_COLUMN_FACE_SWITCH = "face_switch";

    /**
     * Value written into finger_switch or face_switch when the chosen biometric is turned off;
     * SWITCH_OPEN is written when it is turned on.
     */
    private static final int SWITCH_CLOSE = 0;

    private static final int SWITCH_OPEN = 1;

    static {
        // The threads must be started before getLooper is called, because HandlerThread.getLooper
        // returns null for a thread that has not started. Starting them here means both handlers
        // are usable as soon as the class loads.
        WORK_THREAD.start();
        DELETED_CHECK_THREAD.start();
        WORKER_HANDLER = new Handler(WORK_THREAD.getLooper());
        DELETED_CHECK_HANDLER = new Handler(DELETED_CHECK_THREAD.getLooper());
    }

    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile LauncherModel sInstance;

    /**
     * Built lazily by getNewAppAnimateIcon at the size of its first call and reused for later
     * sizes until clearIcons drops it. Both methods are static synchronized, so they share the
     * class lock.
     */
    private static Bitmap sNewAppAnimateIcon = null;

    /**
     * Compared with the package of a task's base intent in filterIsParallelSpace.
     */
    private static final String PACKAGE_NAME = "com.hihonor.parallelspace";

    /**
     * Fraction of the app icon size used as the level line of the copy animation.
     */
    public static final float COPY_ANI_LEVEL_LINE_LIMIT_PERCENT = 0.2f;

    /**
     * Passed as type to updateSettingDBValues. Any value other than TYPE_FINGER, including
     * TYPE_FACE, takes the face branch.
     */
    public static final int TYPE_FINGER = 0;

    public static final int TYPE_FACE = 1;

    /**
     * Joins the labels of one package's launcher activities in copyAppOnNotifyItemChange, for
     * example "Mail;Calendar".
     */
    private static final String APP_NAME_SPLIT = ";";

    /**
     * Guards mAppList, changes to mAppMap's contents, and assignments of mAppMap, mMaliciousAppMap
     * and mCallbacks. getLock hands it to other classes so they can iterate mAppList under the
     * same lock.
     */
    private final Object mLock = new Object();

    /**
     * Most recent load task. startLoader and hasLoadWorkspace read it to decide whether a new load
     * may start.
     */
    private LauncherLoadTask mLoaderTask;

    private LauncherSaveTask mSaveTask;

    // Launcher Checker
    private LauncherAppCheckTask mAppCheckTask;

    private Context mContext;

    /**
     * Flat list shown in the grid. Every add or remove here has a matching change in mAppMap
     * (updateItem, startCopyApk, removeItemFromList), so the two stay in step.
     */
    private List<LauncherAppBean> mAppList = new ArrayList<>();

    /**
     * Outer key is the package name. Inner keys are ComponentName.toString() values of that
     * package's launcher activities.
     */
    private Map<String, Map<String, LauncherAppBean>> mAppMap = new ConcurrentHashMap<>(64);

    /**
     * Package name to risk type. getMaliciousAppType reads it for the copy report and returns 0
     * for packages not in it.
     */
    private HashMap<String, Integer> mMaliciousAppMap;

    private ParallelSpaceDBHelper mDatabaseHelper;

    private SpaceDispatcher mDispatcher;

    private ParallelSpaceLauncherActivity mCurrentActivity;

    /**
     * get() can return null once the callbacks are cleared, so every reader checks it before use.
     */
    private SoftReference<LauncherCallbacks> mCallbacks;

    private LauncherModel() {
    }

    /**
     * Get the instance of LauncherModel.
     *
     * @return instance of LauncherModel
     */
    public static LauncherModel getInstance() {
        // Double-checked locking: the class lock is taken only while no instance exists yet.
        if (sInstance == null) {
            synchronized (LauncherModel.class) {
                if (sInstance == null) {
                    sInstance = new LauncherModel();
                }
            }
        }
        return sInstance;
    }

    /**
     * Clears the cached new-app icon.
     */
    public static synchronized void clearIcons() {
        // After this the next getNewAppAnimateIcon call rebuilds the bitmap at its own size.
        if (sNewAppAnimateIcon != null) {
            sNewAppAnimateIcon = null;
        }
    }

    /**
     * Init the data of LauncherModel.
     *
     * @param context  the context of Launcher.
     * @param callback the action after init.
     */
    public void init(ParallelSpaceLauncherActivity context, LauncherCallbacks callback) {
        // Null input returns early and leaves any earlier context and callbacks in place.
        if (context == null || callback == null) {
            return;
        }
        mContext = context;
        mCurrentActivity = context;
        // The helper and dispatcher are created only once and survive later init calls until
        // destroy clears them.
        if (mDatabaseHelper == null) {
            mDatabaseHelper = new ParallelSpaceDBHelper(mContext);
        }
        if (mDispatcher == null) {
            mDispatcher = SpaceDispatcher.getInstance();
        }
        synchronized (mLock) {
            mCallbacks = new SoftReference<>(callback);
        }
        LogUtils.info(TAG, "init done");
    }

    /**
     * Resets the saved space data and deletes the wallpaper.
     *
     * @param activity the current activity.
     */
    public static void destroySpaceData(Activity activity) {
        // Resets the preferences, sets the wallpaper type to an empty value, then queues an empty
        // LauncherSaveTask and a WallpaperDeleteTask. Both run on the worker thread after any save
        // already queued.
        LogUtils.info(TAG, "destroySpaceData");
        if (activity != null) {
            SharedPreferenceUtil.resetAllSharedPreference(activity);
        }
        SettingsDbUtil.setWallpaperType(activity, "");
        // Handler.post returns false when the looper is quitting; the failure is only logged.
        if (!WORKER_HANDLER.post(new LauncherSaveTask(null, null))) {
            LogUtils.warn(TAG,
                    "post LauncherSaveTask fail,isAlive = "
                            + WORK_THREAD.isAlive() + " Looper = " + WORK_THREAD.getLooper());
        }
        WORKER_HANDLER.post(new WallpaperDeleteTask(activity));
    }

    /**
     * Drops the finished application check task.
     */
    private void clearAppCheckTask() {
        // Given to each check task as its completion callback, so the field is dropped once that
        // task finishes.
        mAppCheckTask = null;
    }

    /**
     * Check application list.
     */
    public void checkAppList() {
        // A previous check is cancelled and, if still queued, removed before the new one is
        // posted, so only the newest check waits on DELETED_CHECK_HANDLER.
        if (mAppCheckTask != null) {
            mAppCheckTask.cancel();
            DELETED_CHECK_HANDLER.removeCallbacks(mAppCheckTask);
            mAppCheckTask = null;
        }
        mAppCheckTask = new LauncherAppCheckTask(mContext, this::clearAppCheckTask);
        DELETED_CHECK_HANDLER.post(mAppCheckTask);
    }

    /**
     * Release the database and ordering instance.
     */
    public void destroy() {
        // Closes the database and drops the icon cache. mContext, the lists and the callbacks are
        // kept.
        if (mDatabaseHelper != null) {
            mDatabaseHelper.close();
            mDatabaseHelper = null;
        }
        if (mDispatcher != null) {
            mDispatcher = null;
        }
        clearIcons();
    }

    /**
     * Clean the cache for the icon.
     */
    public void clearAppIconCache() {
        // Grid beans are cleared under mLock. Dock beans from HotSeatManager are cleared outside
        // it, and then the shared bitmap cache is cleared.
        synchronized (getLock()) {
            for (LauncherAppBean bean : getAppList()) {
                if (bean != null) {
                    bean.setIcon(null);
                }
            }
        }
        for (LauncherAppBean bean : HotSeatManager.getInstance().getDockerAppList()) {
            if (bean != null) {
                bean.setIcon(null);
            }
        }
        BitmapLruCacheForLocal.getInstance().clearDrawable();
    }

    /**
     * Removes the items of a package from the launcher.
     *
     * @param packageName the package name of the APP
     */
    private void deleteItemFromLauncher(String packageName) {
        // Runs on the launcher handler. It tells the fragment first and then drops the package
        // from mAppMap; mAppList is not changed here.
        if (getLauncher() != null) {
            getLauncher().onItemDeleted(packageName);
        }
        mAppMap.remove(packageName);
    }

    /**
     * Update Application list
     */
    private void refreshUserAppList() {
        LauncherCallbacks callbacks;
        // Hands the whole live mAppList to the callbacks while holding mLock, so it is not changed
        // during the call.
        if (mCallbacks != null && (callbacks = mCallbacks.get()) != null) {
            synchronized (mLock) {
                mCallbacks.get().updateUserAppList(mAppList);
            }
        }
    }

    /**
     * Updates the biometric switch in the settings database.
     *
     * @param gContext the context used for the update.
     * @param type Use biometric type.
     * @param use  The type of biometric to use is enabled.
     */
    public void updateSettingDBValues(Context gContext, int type, boolean use) {
        // A null context returns without posting anything. Otherwise the column and the auth code
        // are chosen on the worker thread: TYPE_FINGER gives finger_switch with 4, and any other
        // type gives face_switch with 2. Example: type TYPE_FACE with use true writes face_switch
        // = 1 and calls setAuthType(ctx, true, 2).
        if (gContext == null) {
            return;
        }
        WORKER_HANDLER.post(new Runnable() {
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
     * Notifies the launcher that the items of a package changed.
     *
     * @param packageName the package name of the app.
     */
    private void notifyItemChangedOnLauncher(String packageName) {
        LauncherCallbacks callbacks;
        if (mCallbacks != null && (callbacks = mCallbacks.get()) != null) {
            mCallbacks.get().notifyItemChanged(packageName);
        }
    }

    /**
     * Set launch text color.
     *
     * @param color the text color.
     */
    private void applyLauncherTextColor(int color) {
        // Runs on the launcher handler. It applies the color to the fragment, if it is still
        // reachable, and to the activity's action bar.
        LauncherCallbacks callbacks;
        if (mCallbacks != null && (callbacks = mCallbacks.get()) != null) {
            callbacks.setLauncherTextColor(color);
        }
        if (mCurrentActivity != null) {
            mCurrentActivity.updateActionBarTextColor(color);
        }
    }

    /**
     * Picks up the font color of the desktop.
     */
    private void pickLauncherTextColor() {
        // Runs on the worker thread. The color is computed there and then posted to the launcher
        // handler; if there is no fragment or handler, the color is dropped.
        int textColor = TextColorPicker.getTextColor(mCurrentActivity);
        if (getLauncher() != null) {
            Handler launcherHandler = getLauncher().getHandler();
            if (launcherHandler != null) {
                launcherHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        applyLauncherTextColor(textColor);
                    }
                });
            }
        }
    }

    /**
     * Updates the launcher items after a package was installed or updated.
     *
     * @param packageName The package name of the App.
     */
    public void onItemUpdate(String packageName) {
        // Checks run in this order: excluded packages are ignored; custom-excluded packages are
        // uninstalled from the parallel user and not added; the settings package is ignored. Only
        // the remaining packages reach updateItem on the worker thread.
        if (packageName != null && !packageName.isEmpty() && mAppMap != null) {
            // Excluded packages are not added.
            if (ApplicationUtil.isExclude(mContext, packageName)) {
                return;
            }
            boolean custExclude = ApplicationUtil.isExcludeCustomApps(mContext, packageName);
            if (custExclude) {
                LogUtils.info(TAG, "Try to install " + packageName + " that is excluded.");
                ApplicationUtil.uninstallNotAllowedPkg(GlobalContext.getParallelUserContext(), packageName);
                return;
            }
            // The settings package is ignored.
            if (packageName.equals("com.android.settings")) {
                return;
            }

            WORKER_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    updateItem(packageName);
                }
            });
        } else {
            LogUtils.error(TAG, "onItemUpdate parameter is null");
        }
    }

    /**
     * Rebuilds the launcher items of a package from its launcher activities.
     *
     * @param packageName the package name of the app.
     */
    private void updateItem(String packageName) {
        // Everything runs under mLock. Launcher activities are read for the parallel-space user,
        // and the package's inner map is fetched or created. Example: the map holds A and B and
        // the activities are now B and C. B gets the new info and is marked not new, C is added to
        // both collections and marked new, and A is removed by removeItemFromList.
        synchronized (mLock) {
            List<LauncherActivityInfo> activityInfos =
                    getActivityInfo(packageName, ProfileUtil.getParallelSpaceHandle(mContext));
            Map<String, LauncherAppBean> map;
            if (mAppMap.containsKey(packageName)) {
                map = mAppMap.get(packageName);
            } else {
                map = new ConcurrentHashMap<>();
                mAppMap.put(packageName, map);
            }
            // With no launcher activities, all beans of the package are removed, but its possibly
            // empty inner map stays in mAppMap.
            if (activityInfos == null) {
                LogUtils.error(TAG, "launcher activity is null");
                removeItemFromList(map, null);
                updateUserAppOnScreen();
                return;
            }
            // Records whether the package is a system app while it is being added.
            setSystemAppStatus(packageName, true);
            ArrayList<String> componentNameList = new ArrayList<>(8);
            for (LauncherActivityInfo lai : activityInfos) {
                String componentName = lai.getComponentName().toString();
                if (map.containsKey(componentName)) {
                    LauncherAppBean bean = map.get(componentName);
                    bean.setLauncherActivityInfo(lai);
                    bean.setNewInstalled(false);
                } else {
                    LauncherAppBean bean = new LauncherAppBean(lai);
                    bean.setAppBelong(1);
                    bean.setNewInstalled(true);
                    if (mAppList != null) {
                        mAppList.add(bean);
                    }
                    map.put(componentName, bean);
                }
                componentNameList.add(componentName);
            }
            removeItemFromList(map, componentNameList);
        }
        // Called after mLock is released. The screen refresh runs on the launcher handler after a
        // 100 ms delay.
        updateUserAppOnScreen();
    }

    /**
     * Handles the removal of a package.
     *
     * @param packageName the package name of app.
     * @param isSilent whether the launcher is left unchanged.
     */
    public void onItemDelete(String packageName, boolean isSilent) {
        // The system-app flag is cleared even in silent mode; only the launcher removal is
        // skipped.
        setSystemAppStatus(packageName, false);
        if (isSilent) {
            return;
        }
        if (getLauncher() != null) {
            Handler launcherHandler = getLauncher().getHandler();
            if (launcherHandler != null) {
                launcherHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deleteItemFromLauncher(packageName);
                    }
                });
            }
        }
    }

    /**
     * Uninstall App.
     *
     * @param packageName the packageName of app.
     */
    public void startUninstallLauncherPackage(String packageName) {
        // Null or empty names, or no launcher fragment, return early. The uninstall intent is
        // started from the launcher's handler.
        if (packageName == null || packageName.isEmpty() || getLauncher() == null) {
            return;
        }
        getLauncher().getHandler().post(new Runnable() {
            @Override
            public void run() {
                startUninstallPackage(packageName);
            }
        });
    }

    /**
     * Starts copying the given packages into the parallel space.
     *
     * @param packageName the package names to copy.
     */
    public void startCopyApk(ArrayList<String> packageName) {
        // A null or empty list returns early. Packages already in mAppMap get no placeholder.
        // Placeholders are built from the current user's activities, because the package is not in
        // the parallel space yet. Their level line is icon size × 0.2; for example, a 100 px icon
        // gives 20.
        if (packageName == null || packageName.isEmpty() || packageName.size() <= 0) {
            return;
        }
        // One ReportItem covers the whole batch; each onBeginEvent resets its start time.
        ReportItem reportItem = new ReportItem();
        // Handles icon display during a copy.
        synchronized (mLock) {
            for (String pkg : packageName) {
                if (mAppMap != null && !mAppMap.containsKey(pkg)) {
                    final List<LauncherActivityInfo> lais
                            = getActivityInfo(pkg, android.os.Process.myUserHandle());
                    if (lais == null) {
                        continue;
                    }
                    Map<String, LauncherAppBean> map = new ConcurrentHashMap<>(8);
                    for (LauncherActivityInfo lai : lais) {
                        LauncherAppBean bean = new LauncherAppBean(lai);
                        // set animation level line.
                        bean.setInstallingLastModifiedLevelLine(
                                LauncherGridViewUtil.getInstance().getAppIconSize() * COPY_ANI_LEVEL_LINE_LIMIT_PERCENT);
                        bean.setInstalledApk(LauncherAppBean.ApkInstallStatus.WAITING_INSTALL);
                        bean.setAppBelong(1);
                        if (mAppList != null) {
                            mAppList.add(bean);
                        }
                        map.put(lai.getComponentName().toString(), bean);
                    }
                    setSystemAppStatus(pkg, true);
                    mAppMap.put(pkg, map);
                }
            }
            // The update is posted only with a launcher fragment and its handler. The transfer
            // below runs either way.
            if (getLauncher() != null && getLauncher().getHandler() != null) {
                getLauncher().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        startCopyApkUpdate();
                    }
                });
            }
        }
        try {
            // The transfer starts after mLock is released. The list becomes a set, so duplicate
            // names are requested once, while the callback's total uses the list size.
            SpaceDispatcher.getInstance().transApks(packageName.stream().collect(Collectors.toSet()),
                    SpaceDispatcher.TransApkTypeEnum.COPY, SpaceDispatcher.UserTypeEnum.PARALLEL_USER,
                    new ApkTransCallback(reportItem, packageName.size()));
        } catch (ParamInvalidException e) {
            // On this exception only a log is written; placeholders added above stay in both
            // collections.
            LogUtils.error(TAG, "startTransfer failed for " + "ParamInvalidException");
        }
    }

    /**
     * Uses the "ParallelSpaceLauncher" preference file. Removal clears the flag only if it is set.
     * Adding sets it only if it is unset and the package is a system app for the parallel-space
     * user id, so the flag is written only when it changes.
     */
    private void setSystemAppStatus(String packageName, boolean isAdd) {
        if (packageName == null) {
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(
                "ParallelSpaceLauncher", Context.MODE_PRIVATE);
        boolean isSysApp = SharedPreferenceUtil.getSystemAppStatus(sp, packageName);
        if (!isAdd && isSysApp) {
            LogUtils.info(TAG, "SharedPreferenceUtil add:" + packageName + " status: false");
            SharedPreferenceUtil.setSystemAppStatus(sp, packageName, false);
        }

        if (isAdd && !isSysApp && ApplicationUtil.isSystemApp(
                GlobalContext.getParallelUserContext(),
                packageName, ProfileUtil.getParallelSpaceUserId(mContext))
        ) {
            LogUtils.info(TAG,"SharedPreferenceUtil add:" + packageName + " status: true");
            SharedPreferenceUtil.setSystemAppStatus(sp, packageName, true);
        }
    }

    /**
     * Posts refreshUserAppList to the launcher handler with a 100 ms delay; without a fragment or
     * handler nothing is posted.
     */
    private void updateUserAppOnScreen() {
        if (getLauncher() != null) {
            Handler launcherHandler = getLauncher().getHandler();
            if (launcherHandler != null) {
                launcherHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshUserAppList();
                    }
                }, 100);
            }
        }
    }

    /**
     * Same hand-off as refreshUserAppList but without a delay. It runs on the launcher handler
     * right after startCopyApk adds placeholders.
     */
    private void startCopyApkUpdate() {
        LauncherCallbacks callbacks;
        if (mCallbacks != null && (callbacks = mCallbacks.get()) != null) {
            synchronized (mLock) {
                mCallbacks.get().updateUserAppList(mAppList);
            }
        }
    }

    /**
     * Saves the app list and the dock app list on the worker thread.
     *
     * @param appList the app list.
     * @param dockAppList the dock app list.
     */
    public void saveAllAppList(List<LauncherAppBean> appList, List<LauncherAppBean> dockAppList) {
        // mSaveTask only points to the newest task; earlier queued save tasks still run, in order,
        // on the worker thread.
        if (appList != null) {
            LogUtils.info(TAG, "saveAllAppList " + appList.size());
        }
        mSaveTask = new LauncherSaveTask(appList, dockAppList);
        if (!WORKER_HANDLER.post(mSaveTask)) {
            LogUtils.warn(TAG,
                    "post LauncherSaveTask fail,isAlive = "
                            + WORK_THREAD.isAlive() + " Looper = " + WORK_THREAD.getLooper());
        }
    }

    /**
     * The DELETE intent carries a package: URI and EXTRA_USER set to the parallel-space handle, so
     * the uninstaller works on that user. The options set windowing mode 1 before ActivityUtil
     * starts it.
     */
    private void startUninstallPackage(final String packageName) {
        LogUtils.info(TAG, "uninstall single apk, not silent");
        Uri packageUri = Uri.fromParts("package", packageName, null);
        Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
        intent.putExtra(Intent.EXTRA_USER, ProfileUtil.getParallelSpaceHandle(mCurrentActivity));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityOptions options = ActivityOptions.makeBasic();
        ActivityManagerEx.setLaunchWindowingMode(options, 1, mContext);
        ActivityUtil.startParallelSpaceActivity(mContext, intent, options.toBundle());
    }

    /**
     * Opens the parallel space on the worker thread.
     */
    public void openSpace() {
        // openPSpace runs on the worker thread, and handleOpenSpaceResult is called on that same
        // thread with its result.
        if (!WORKER_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                int result = SpaceDispatcher.getInstance().openPSpace();
                if (getLauncherActivity() != null) {
                    getLauncherActivity().handleOpenSpaceResult(result);
                }
            }
        })) {
            LogUtils.warn(TAG,
                    "post LauncherSaveTask fail,isAlive = "
                            + WORK_THREAD.isAlive() + " Looper = " + WORK_THREAD.getLooper());
        }
    }

    /**
     * Load the data from the database.
     *
     * @param isFirst Whether it is first.
     */
    public void startLoader(boolean isFirst) {
        // A new load is skipped while an earlier task exists and has not finished loading the
        // workspace. With no task, hasLoadWorkspace is true, so the first call always posts.
        LogUtils.info(TAG, "startLoader mLoaderTask is " + mLoaderTask + ";"
                + "hasLoadWorkspace is " + hasLoadWorkspace());
        if (mLoaderTask != null && !hasLoadWorkspace()) {
            return;
        }
        LogUtils.debug(TAG, "LauncherLoadTask startLoad action");
        mLoaderTask = new LauncherLoadTask(this, mContext, isFirst, mCallbacks);
        if (!WORKER_HANDLER.post(mLoaderTask)) {
            LogUtils.warn(TAG,
                    "post LauncherLoadTask fail,isAlive = "
                            + WORK_THREAD.isAlive() + " Looper = " + WORK_THREAD.getLooper());
        }
    }

    /**
     * Returns the live map, not a copy.
     */
    @NonNull
    public Map<String, Map<String, LauncherAppBean>> getAppMap() {
        return mAppMap;
    }

    /**
     * Replaces the reference under mLock. Code holding the old map keeps seeing the old contents.
     */
    public void setAppMap(@NonNull Map<String, Map<String, LauncherAppBean>> appMap) {
        synchronized (mLock) {
            mAppMap = appMap;
        }
    }

    /**
     * The given list becomes the live grid list, and later adds and removes act on it directly.
     */
    public void setAppList(List<LauncherAppBean> launchers) {
        synchronized (mLock) {
            mAppList = launchers;
        }
    }

    /**
     * Returns the live list. Callers iterate it under getLock, as clearAppIconCache does.
     */
    public List<LauncherAppBean> getAppList() {
        return mAppList;
    }

    /**
     * Replaces the risk-type lookup under mLock; a null or empty map makes every lookup return 0.
     */
    public void setMaliciousAppMap(HashMap<String, Integer> packageNames) {
        synchronized (mLock) {
            mMaliciousAppMap = packageNames;
        }
    }

    public Object getLock() {
        return mLock;
    }

    /**
     * Returns null for invalid arguments and for an empty activity list, and never returns an
     * empty list, so callers test only for null.
     */
    private List<LauncherActivityInfo> getActivityInfo(String packageName, final UserHandle user) {
        if (packageName == null || packageName.isEmpty() || user == null) {
            LogUtils.info(TAG, "getActivityInfo parameters null");
            return null;
        }
        LauncherApps mLauncherApps = (LauncherApps) mContext.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        final List<LauncherActivityInfo> launcherActivityInfo = mLauncherApps.getActivityList(packageName, user);
        if (launcherActivityInfo != null && launcherActivityInfo.size() > 0) {
            return launcherActivityInfo;
        }
        return null;
    }

    /**
     * Check if the settings activity is on top of the launcher task.
     *
     * @param activity the Activity which will be checked.
     * @return true if the settings activity is on top of the launcher task.
     */
    public boolean isSettingTop(Activity activity) {
        // Looks only at the most recent running task. It is true only when its top is the settings
        // activity and its base is the launcher activity; missing top or base activities give
        // false.
        if (activity == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) activity.
                                getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
        if (taskList != null) {
            if (!taskList.isEmpty() && taskList.get(0).topActivity != null) {
                String topActivityName = taskList.get(0).topActivity.getClassName();

                if (taskList.get(0).baseActivity == null) {
                    return false;
                }

                String baseActivityName = taskList.get(0).baseActivity.getClassName();

                return topActivityName != null
                        && topActivityName.equals("com.hihonor.parallelspace.setting.ParallelSpaceSettingsActivity")
                        && baseActivityName != null
                        && baseActivityName.equals(ParallelSpaceLauncherActivity.class.getCanonicalName());
            }
        }
        return false;
    }

    /**
     * Remove the own task.
     *
     * @param activity activity instance.
     */
    public static void removeSelfTask(Activity activity) {
        // Removes every id from getSelfTaskId, though only the first is logged; an empty result
        // does nothing.
        if (activity == null) {
            return;
        }

        int[] taskIds = getSelfTaskId(activity);
        if (taskIds.length <= 0) {
            return;
        }
        LogUtils.info(TAG, "removeSelfTask size" + taskIds.length);
        LogUtils.info(TAG, "removeSelfTask" + taskIds[0]);
        ActivityManagerEx.removeTasks(taskIds);
    }

    /**
     * Remove the setting task.
     *
     * @param activity activity instance.
     */
    public static void removeSettingTask(Activity activity, boolean isSettingTop) {
        // Removes the union of matching recent tasks and dock tasks. isSettingTop is only passed
        // on for logging.
        if (activity == null) {
            return;
        }

        int[] taskIds = getSettingTaskId(activity, isSettingTop);
        if (taskIds.length <= 0) {
            return;
        }
        LogUtils.info(TAG, "removeSettingTask size" + taskIds.length);
        LogUtils.info(TAG, "removeSettingTask" + taskIds[0]);
        ActivityManagerEx.removeTasks(taskIds);
    }

    /**
     * Checks whether a task belongs to the parallel space app.
     *
     * @param taskInfo active task info.
     * @return true if the base intent of the task targets this package.
     */
    private static boolean filterIsParallelSpace(ActivityManager.RecentTaskInfo taskInfo) {
        // Only the package of the base intent's component is compared; a null task, intent or
        // component gives false.
        if (taskInfo == null) {
            return false;
        }
        boolean isParallelSpace = false;
        if (taskInfo.baseIntent != null) {
            LogUtils.info(TAG, "filterIsParallelSpace" + taskInfo.baseIntent);
            ComponentName componentName = taskInfo.baseIntent.getComponent();
            if (componentName != null && PACKAGE_NAME.equals(componentName.getPackageName())) {
                isParallelSpace = true;
            }
        }
        return isParallelSpace;
    }

    /**
     * Callback of copying apks into the parallel space.
     */
    public class ApkTransCallback implements ApkTransCb {
        /**
         * Timer for the copy report, shared by all packages in the batch.
         */
        private final ReportItem mReportItem;

        /**
         * Size of the requested list, used in showInstallResultToast to work out how many copies
         * succeeded.
         */
        private final int mTotalSize;

        public ApkTransCallback(ReportItem reportItem, int totalSize) {
            mReportItem = reportItem;
            mTotalSize = totalSize;
        }

        @Override
        public void onBeginEvent(String pkgName) {
            LogUtils.info(TAG, "onBeginEvent " + pkgName);
            mReportItem.setStartTime();
            copyAppOnNotifyItemChange(pkgName,
                    LauncherAppBean.ApkInstallStatus.INSTALLING);
        }

        @Override
        public void onEndEvent(String pkg, int resultCode) {
            LogUtils.info(TAG, "onEndEvent pkg " + pkg + "; result " + resultCode);
            if (resultCode != 0) {
                if (getLauncher() != null) {
                    Handler launcherHandler = getLauncher().getHandler();
                    if (launcherHandler != null) {
                        // when copy user app to parallel space remove item from launcher.
                        launcherHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                deleteItemOnLauncher(pkg);
                                synchronized (mLock) {
                                    Map<String, LauncherAppBean> map = mAppMap.remove(pkg);
                                    if (map != null) {
                                        removeItemFromList(map, null);
                                    }
                                }
                            }
                        });
                    }
                }
            } else {
                final String appName = copyAppOnNotifyItemChange(pkg, LauncherAppBean.ApkInstallStatus.INSTALLED);
                // report the time of copy a user app to parallel space
                mReportItem.setEndTime();
                int maliciousType = getMaliciousAppType(pkg);
                // The format string's three placeholders take the joined app labels, the cost in
                // milliseconds and the risk type, in that order.
                ReportUtil.reportData(992311008,
                        "{\"op_type\":\"0\", \"copy_direction\":\"0\", "
                                + "\"application_name\":\"%s\", \"op_cost\":%d, \"risk_type\":%d}",
                        appName, mReportItem.getCostTimeMillis(), maliciousType);
            }
            return;
        }

        @Override
        public void onProgress(float progress) {
            LogUtils.info(TAG, "onProgress " + progress);
        }

        @Override
        public void onResult(int taskState, Map<String, Integer> failedTranPkgsList) {
            LogUtils.info(TAG, "onResult result " + taskState);
            if (taskState == 1) {
                if (failedTranPkgsList != null && failedTranPkgsList.size() > 0) {
                    for (Map.Entry<String, Integer> entry : failedTranPkgsList.entrySet()) {
                        String failedPkgName = entry.getKey();
                    }
                    // Copy failed
                    ReportUtil.reportErrorFunc(4, 10);
                }
                if (getLauncher() != null) {
                    Handler launcherHandler = getLauncher().getHandler();
                    if (launcherHandler != null) {
                        launcherHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showInstallResultToast(failedTranPkgsList);
                            }
                        });
                    }
                }
            } else {
                if (taskState != 0) {
                    ReportUtil.reportErrorFunc(4, taskState);
                    if (getLauncher() != null) {
                        Handler launcherHandler = getLauncher().getHandler();
                        if (launcherHandler != null) {
                            launcherHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showInstallFailToast();
                                }
                            });
                        }

                    }
                }
            }
        }

        /**
         * Delete the icon.
         *
         * @param packageName The package name of the app.
         */
        private void deleteItemOnLauncher(String packageName) {
            if (getLauncher() != null) {
                getLauncher().onItemDeleted(packageName);
            }
        }

        /**
         * Install the results of the message.
         *
         * @param failedCopyList The failed list.
         */
        private void showInstallResultToast(Map<String, Integer> failedCopyList) {
            // Example: mTotalSize 5 with 2 failures gives install 3, and the message uses the
            // counts 3 and 2. If failures are at least the total, install stays 0. A null or empty
            // failure map shows nothing.
            if (mContext == null || failedCopyList == null || failedCopyList.size() <= 0) {
                return;
            }
            int failedCount = failedCopyList.size();
            int install = 0;
            if (mTotalSize > failedCopyList.size()) {
                install = mTotalSize - failedCount;
            }
            String failedInstallCountString = mContext.getResources().getQuantityString(R.plurals.app_install_result_item,
                    install, install);
            String failedCopyCountString = mContext.getResources().getQuantityString(R.plurals.app_install_result_item,
                    failedCount, failedCount);
            String message = mContext.getString(R.string.alert_message_multi_install_failed, failedInstallCountString,
                    failedCopyCountString);
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }

        /**
         * Installation failed.
         */
        private void showInstallFailToast() {
            // Shown on the launcher handler only when a context has been set.
            if (mContext != null) {
                Toast.makeText(mContext, R.string.alert_message_install_failed,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Remove the entries whose components are not in the list.
     *
     * @param appMap map
     * @param componentNameList list of kept component names, or null to remove all
     */
    private void removeItemFromList(Map<String, LauncherAppBean> appMap, List<String> componentNameList) {
        // Entries are removed through the iterator, so the map can be changed while it is walked.
        // Beans with a null component name are always kept. Example: entries A, B, C with the kept
        // list [B] remove A and C from both the map and mAppList; a null list removes every entry.
        Iterator<Map.Entry<String, LauncherAppBean>> iterator = appMap.entrySet().iterator();
        Map.Entry<String, LauncherAppBean> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            if (entry == null) {
                continue;
            }
            LauncherAppBean appBean = entry.getValue();
            if (appBean.getComponentName() != null) {
                String componentName = appBean.getComponentName().toString();
                if (componentNameList == null || !componentNameList.contains(componentName)) {
                    iterator.remove();
                    if (mAppList != null) {
                        mAppList.remove(appBean);
                    }

                }
            }
        }
    }

    /**
     * Returns null after destroy or before init has created the helper.
     */
    public SQLiteDatabase getDatabase() {
        if (mDatabaseHelper == null) {
            return null;
        }
        return mDatabaseHelper.getWritableDatabase();
    }

    /**
     * True when no load task exists, which lets startLoader post the first load.
     */
    public boolean hasLoadWorkspace() {
        if (mLoaderTask == null) {
            return true;
        } else {
            return mLoaderTask.hasLoadWorkspace();
        }
    }

    /**
     * Get the launch app.
     *
     * @return launcher app.
     */
    public ParallelSpaceLauncherFragment getLauncher() {
        // Returns the callbacks only while they are still reachable and are a
        // ParallelSpaceLauncherFragment; other LauncherCallbacks types give null.
        LauncherCallbacks callbacks;
        if (mCallbacks == null || (callbacks = mCallbacks.get()) == null
                || !(callbacks instanceof ParallelSpaceLauncherFragment)) {
            return null;
        }
        return (ParallelSpaceLauncherFragment) callbacks;
    }

    private ParallelSpaceLauncherActivity getLauncherActivity() {
        ParallelSpaceLauncherActivity spaceLauncherActivity;
        if (mCurrentActivity != null) {
            spaceLauncherActivity = mCurrentActivity;
        } else {
            spaceLauncherActivity = null;
        }
        return spaceLauncherActivity;
    }

    public ParallelSpaceDBHelper getDatabaseHelper() {
        return mDatabaseHelper;
    }

    /**
     * Returns nothing: the color is picked on the worker thread and applied later through
     * applyLauncherTextColor.
     */
    public void getLauncherTextColor() {
        WORKER_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                pickLauncherTextColor();
            }
        });
    }

    /**
     * Clears the fragment's list and the preferences. mAppList and mAppMap are left as they are.
     */
    public void handleSpaceDestroyed() {
        LogUtils.info(TAG, "handleSpaseDestroyed");
        if (getLauncher() != null) {
            getLauncher().clearUserList();
        }
        if (mCurrentActivity != null) {
            SharedPreferenceUtil.resetAllSharedPreference(mCurrentActivity);
        }
    }

    /**
     * Get the risk type of a package.
     *
     * @return The risk type, or 0 if the package is unknown.
     */
    private int getMaliciousAppType(String packageName) {
        // Returns 0 when the map is null or empty or the package is absent; otherwise the stored
        // Integer is unboxed.
        if (mMaliciousAppMap != null && !mMaliciousAppMap.isEmpty()) {
            return mMaliciousAppMap.containsKey(packageName) ? mMaliciousAppMap.get(packageName) : 0;
        }
        LogUtils.info(TAG, "getRiskAppType mMaliciousAppMap is empty");
        return 0;
    }

    /**
     * size is used only when the bitmap is first built. The drawable comes from the themed app
     * context, so the activity is not needed.
     */
    public static synchronized Bitmap getNewAppAnimateIcon(int size) {
        if (sNewAppAnimateIcon == null) {
            sNewAppAnimateIcon = GraphicUtil
                    .drawableToBitmap(GlobalContext.getThemedAppContext().getDrawable(R.drawable.new_app_notice), size, size);
        }
        return sNewAppAnimateIcon;
    }

    /**
     * Asks ActivityManagerEx for dock recent tasks with the arguments 100 and 0. Each element is
     * cast to RecentTaskInfo, and the ids of those whose base intent targets this package are
     * kept.
     */
    private static int[] getSelfDockTaskId(@NonNull Activity activity) {
        Collection DockRecentTaskList =
                ActivityManagerEx.getHwDockRecentTasks(100, 0);
        LogUtils.info(TAG, "filterIsParallelSpace" + DockRecentTaskList);
        return DockRecentTaskList.stream().filter(new Predicate<Object>() {
            @Override
            public boolean test(Object o1) {
                return dockTaskIsParallelSpace((ActivityManager.RecentTaskInfo) o1);
            }
        }).mapToInt(new ToIntFunction<Object>() {
            @Override
            public int applyAsInt(Object o2) {
                return dockTaskId((ActivityManager.RecentTaskInfo) o2);
            }
        }).toArray();
    }

    /**
     * Asks for 20 recent tasks with RECENT_IGNORE_UNAVAILABLE and keeps the ids of those whose
     * base intent targets this package.
     */
    private static int[] getSelfTask(@NonNull Activity activity) {
        Collection RecentTaskList =
                ActivityManagerEx.getRecentTasksForUser(activity.getSystemService(ActivityManager.class),
                        20, ActivityManager.RECENT_IGNORE_UNAVAILABLE, 0);
        LogUtils.info(TAG, "filterIsParallelSpace" + RecentTaskList);
        return RecentTaskList.stream().filter(new Predicate<Object>() {
            @Override
            public boolean test(Object o1) {
                return taskIsParallelSpace((ActivityManager.RecentTaskInfo) o1);
            }
        }).mapToInt(new ToIntFunction<Object>() {
            @Override
            public int applyAsInt(Object o2) {
                return taskId((ActivityManager.RecentTaskInfo) o2);
            }
        }).toArray();
    }

    /**
     * Get the task ids of the given activity.
     *
     * @param activity the activity whose task is looked up.
     * @return the task ids.
     */
    public static int[] getSelfTaskId(@NonNull Activity activity) {
        // A positive task id of the activity itself is used alone. Otherwise the matching dock
        // tasks are used instead.
        if (activity.getTaskId() > 0) {
            return new int[]{activity.getTaskId()};
        } else {
            return getSelfDockTaskId(activity);
        }
    }

    /**
     * Joins matching recent-task ids and dock-task ids, in that order, without removing
     * duplicates. Example: [12] and [12, 30] give [12, 12, 30].
     */
    private static int[] getSettingTaskId(@NonNull Activity activity, boolean isSettingTop) {
        if (activity == null) {
            return new int[0];
        }

        ArrayList<Integer> taskList = new ArrayList<>();
        LogUtils.info(TAG, "getSettingTaskId " + isSettingTop);

        int[] tasks = getSelfTask(activity);
        if (tasks.length > 0) {
            taskList.addAll(Arrays.stream(tasks).boxed().collect(Collectors.toList()));
        }

        tasks = getSelfDockTaskId(activity);
        if (tasks.length > 0) {
            taskList.addAll(Arrays.stream(tasks).boxed().collect(Collectors.toList()));
        }

        return taskList.stream().mapToInt(new ToIntFunction<Integer>() {
            @Override
            public int applyAsInt(Integer value) {
                return value;
            }
        }).toArray();
    }

    /**
     * These four helpers forward to filterIsParallelSpace or read taskId, and the stream pipelines
     * above use them.
     */
    private static boolean dockTaskIsParallelSpace(ActivityManager.RecentTaskInfo taskInfo) {
        return filterIsParallelSpace(taskInfo);
    }

    private static int dockTaskId(ActivityManager.RecentTaskInfo taskInfo) {
        return taskInfo.taskId;
    }

    private static boolean taskIsParallelSpace(ActivityManager.RecentTaskInfo taskInfo) {
        return filterIsParallelSpace(taskInfo);
    }

    private static int taskId(ActivityManager.RecentTaskInfo taskInfo) {
        return taskInfo.taskId;
    }

    /**
     * Returns an empty string when the package is unknown. Each bean of the package gets the new
     * status. Only for INSTALLED are labels collected, falling back to getLabelFromFw, and joined
     * with ";". A change notice is posted to the launcher handler for every status.
     */
    private String copyAppOnNotifyItemChange(String pkgName, LauncherAppBean.ApkInstallStatus installStatus) {
        StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(pkgName) || mAppMap == null || !mAppMap.containsKey(pkgName)) {
            return builder.toString();
        }
        Map<String, LauncherAppBean> map = mAppMap.get(pkgName);
        if (map == null) {
            return builder.toString();
        }
        for (Map.Entry<String, LauncherAppBean> entry : map.entrySet()) {
            if (entry == null) {
                continue;
            }
            LauncherAppBean appBean = entry.getValue();
            if (appBean == null) {
                continue;
            }
            appBean.setInstalledApk(installStatus);
            if (installStatus == LauncherAppBean.ApkInstallStatus.INSTALLED) {
                CharSequence labelSeq = appBean.getLabel();
                if (labelSeq == null) {
                    labelSeq = appBean.getLabelFromFw();
                }
                if (builder.length() == 0) {
                    builder.append(labelSeq);
                } else {
                    builder.append(APP_NAME_SPLIT).append(labelSeq);
                }
            }
        }
        if (getLauncher() != null && getLauncher().getHandler() != null) {
            getLauncher().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    notifyItemChangedOnLauncher(pkgName);
                }
            });
        }
        return builder.toString();
    }
}
