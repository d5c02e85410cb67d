/*
 * Builds the list of launcher apps in one user space that can still be offered to the other space,
 * and hands it, sorted by name, to a callback. `run` calls `queryInstalledAPKs`, which chooses the
 * source user from `mDataType`. It reads launcher activities through `LauncherApps`, drops entries
 * via `checkIfNeedRemoveFromList`, and sorts what is left with a Chinese-locale collator. `cancel`
 * sets a volatile flag that both the query loop and `run` check, so a cancelled task stops early
 * and never calls back.
 */
package com.hihonor.parallelspace.filemanager.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.icu.text.Collator;
import android.os.UserHandle;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.util.ApplicationUtil;
import parallel.GlobalContext;
import parallel.LauncherManager;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.ProfileUtil;
import com.hihonor.parallelspace.filemanager.bean.AppItem;
import com.hihonor.parallelspace.filemanager.executor.IAppListCallback;
import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppListGetTask extends TaskBase {
    private static final String TAG = "AppListGetTask";

    private final IAppListCallback mOnAppListCallback;

    private final Context mContext;

    private final int mDataType;

    /**
     * Volatile because `cancel` may be called from a thread other than the one running `run`.
     */
    private volatile boolean mCancelled = false;

    /**
     * Loaded once, when the class is initialised, from the themed app context, so `GlobalContext`
     * must be ready before this class is first touched.
     */
    private static final List<String> DISABLED_APPS = Arrays.asList(
            GlobalContext.getThemedAppContext().getResources().getStringArray(R.array.incompatible_third_apps));

    public AppListGetTask(Context context, int dataType, IAppListCallback onTransferCallback) {
        mContext = context;
        mDataType = dataType;
        mOnAppListCallback = onTransferCallback;
    }

    /**
     * Returns true when the app must be hidden, checking in this order: already in the target
     * user, a system app absent from the allowed list, a null or incompatible package, or a key in
     * the launcher app map.
     */
    private boolean checkIfNeedRemoveFromList(ApplicationInfo info, int userId) {
        if (filterAppExistInTargetUser(info.packageName)) {
            // 过滤目标空间已存在应用
            return true;
        }
        if (ApplicationUtil.isSystemApp(info)
                && !ApplicationUtil.getAllowedSystemAppList().contains(info.packageName)) {
            // 过滤非白名单系统应用
            return true;
        }
        if (filterIncompatibleApp(info.packageName)) {
            // 过滤不兼容应用
            return true;
        }
        return filterInstallingApp(info.packageName);
    }

    private boolean filterAppExistInTargetUser(String packageName) {
        boolean existAsUser;
        // With data type 200 the target is the parallel space user; for every other value the
        // target is user 0, the opposite of the source user picked in `queryInstalledAPKs`.
        if (mDataType == 200) {
            int parallelSpaceUserId = ProfileUtil.getParallelSpaceUserId(mContext);
            existAsUser = ApplicationUtil.appExistAsUser(mContext, packageName, parallelSpaceUserId);
        } else {
            existAsUser = ApplicationUtil.appExistAsUser(mContext, packageName, 0);
        }
        return existAsUser;
    }

    private boolean filterIncompatibleApp(String packageName) {
        return packageName == null || DISABLED_APPS.contains(packageName);
    }

    private boolean filterInstallingApp(String packageName) {
        // A null map filters nothing; otherwise any package name already keyed in
        // `LauncherManager`'s app map is removed.
        Map<String, Map<String, LauncherAppBean>> appMaps = LauncherManager.getInstance().appMap;
        return appMaps != null && appMaps.containsKey(packageName);
    }

    public static int compareByApkName(AppItem appItem, AppItem other) {
        return compareApkNames(appItem, other);
    }

    /**
     * Clamps the collator result to -1, 0 or 1, creating a new `Locale.CHINA` collator on every
     * comparison.
     */
    private static int compareApkNames(AppItem appItem, AppItem other) {
        String apkName1 = appItem.getAPKName();
        String apkName2 = other.getAPKName();
        Collator collator = Collator.getInstance(Locale.CHINA);
        if (collator.compare(apkName1, apkName2) < 0) {
            return -1;
        } else if (collator.compare(apkName1, apkName2) > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    private List<AppItem> queryInstalledAPKs() {
        ArrayList<AppItem> list = new ArrayList<>();
        if (mContext == null) {
            return list;
        }
        // Stays 0 for data type 200, where the source is user 0; otherwise it becomes the parallel
        // space user id.
        int userId = 0;
        UserHandle userHandle;
        if (mDataType == 200) {
            userHandle = UserHandleEx.getUserHandle(0);
        } else {
            userHandle = ProfileUtil.getParallelSpaceHandle(mContext);
            userId = ProfileUtil.getParallelSpaceUserId(mContext);
        }
        LauncherApps launcherApps = (LauncherApps) mContext.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        // A null package asks for every launcher activity of the user, so an app with two launcher
        // activities yields two items.
        List<LauncherActivityInfo> installedList = launcherApps.getActivityList(null, userHandle);
        if (installedList == null || installedList.size() <= 0) {
            return list;
        }
        for (LauncherActivityInfo info : installedList) {
            // On cancel the partial list is still sorted and returned, but `run` then discards it.
            if (mCancelled) {
                break;
            }
            ApplicationInfo applicationInfo = info.getApplicationInfo();
            if (applicationInfo == null) {
                continue;
            }
            boolean needRemove = checkIfNeedRemoveFromList(applicationInfo, userId);
            if (!needRemove) {
                list.add(new AppItem(info));
            }
        }
        installedList.clear();
        return sortListByName(list);
    }

    private List<AppItem> sortListByName(List<AppItem> data) {
        Collections.sort(data, AppListGetTask::compareByApkName);
        return data;
    }

    @Override
    public void cancel() {
        mCancelled = true;
    }

    @Override
    public void run() {
        LogUtils.info(TAG, " run start");
        List<AppItem> lastData = queryInstalledAPKs();
        LogUtils.info(TAG, "the last app size is " + lastData.size());
        // A cancel that arrives after the query finishes still suppresses the callback completely.
        if (mCancelled) {
            return;
        }
        if (mOnAppListCallback != null) {
            mOnAppListCallback.onGetAppList(TaskBase.RESULT_OK, lastData);
        }
        LogUtils.info(TAG, " run end");
    }
}
