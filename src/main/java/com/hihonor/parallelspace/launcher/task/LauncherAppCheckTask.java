/*
 * Reconciles the launcher's in-memory app and dock lists with the apps the platform reports for
 * the parallel-space user. run copies both lists under the model lock and drops entries that are
 * still installing. It then removes entries whose package the platform no longer reports, and adds
 * reported packages that have no entry and are not excluded. Changes go through LauncherModel
 * singleton calls, and the callback fires at the end unless the task was cancelled mid-run.
 */
package com.hihonor.parallelspace.launcher.task;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.UserHandle;

import com.hihonor.parallelspace.common.util.ApplicationUtil;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.ProfileUtil;
import com.hihonor.parallelspace.launcher.LauncherModel;
import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;
import com.hihonor.parallelspace.launcher.hotseat.HotSeatManager;
import com.hihonor.parallelspace.launcher.interfaces.LauncherAppCheckCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 桌面图标更新校准任务
 *
 */
public class LauncherAppCheckTask implements Runnable {

    private static final String TAG = "LauncherAppCheckTask";

    private final Context mContext;

    private final LauncherAppCheckCallBack mCallBack;

    /**
     * Volatile so that a cancel() from another thread is seen by run(), which checks it before
     * copying and on every loop iteration.
     */
    private volatile boolean isCancelled = false;

    /**
     * 构造函数
     */
    public LauncherAppCheckTask(Context context, LauncherAppCheckCallBack callBack) {
        mContext = context;
        mCallBack = callBack;
    }

    private static String getActivityPackageName(LauncherActivityInfo info) {
        return info.getApplicationInfo().packageName;
    }

    private boolean checkIfInstalling(LauncherAppBean bean) {
        if (bean == null) {
            return false;
        }
        // Any status other than INSTALLED counts as installing. A null bean returns false, so it
        // stays in the copy and is skipped later.
        return LauncherAppBean.ApkInstallStatus.INSTALLED != bean.getInstallStatus();
    }

    /**
     * Returns the package names of launchable activities for the parallel-space user, with two
     * fixed packages always put first so that matching entries are never deleted. Returns null
     * when the query fails or finds no activity, which makes run skip reconciliation entirely.
     */
    private List<String> getAppsAsUser(Context context) {
        List<LauncherActivityInfo> list;
        try {
            UserHandle userHandle = ProfileUtil.getParallelSpaceHandle(context);
            LauncherApps launcherApps = (LauncherApps) context.getSystemService(
                Context.LAUNCHER_APPS_SERVICE);
            // A null package name asks for the activities of every package, so a package with
            // several launchable activities appears more than once.
            list = launcherApps.getActivityList(null, userHandle);
        } catch (Exception e) {
            try {
                LogUtils.error(TAG, e.getMessage());
                list = null;
            } catch (Exception logException) {
                LogUtils.error(TAG, logException.getMessage());
                return null;
            }
        }
        try {
            if (list == null || list.isEmpty()) {
                return null;
            }
            List<String> appsAsUser = new ArrayList<>();
            appsAsUser.add("com.hihonor.parallelspace");
            appsAsUser.add("com.android.settings");
            LogUtils.info(TAG, " mLauncherApps  size=" + list.size());
            List<String> apps = list.stream().map(LauncherAppCheckTask::getActivityPackageName)
                .collect(Collectors.toList());
            appsAsUser.addAll(apps);
            return appsAsUser;
        } catch (Exception e) {
            LogUtils.error(TAG, e.getMessage());
            return null;
        }
    }

    public void cancel() {
        this.isCancelled = true;
    }

    @Override
    public void run() {
        try {
            LogUtils.info(TAG, " run start");
            if (isCancelled) {
                return;
            }
            List<LauncherAppBean> appBeans = new ArrayList<>();
            // 创建副本来遍历, 避免某个List出现并发问题
            // 过滤安装中条目
            synchronized (LauncherModel.getInstance().getLock()) {
                appBeans.addAll(LauncherModel.getInstance().getAppList());
                appBeans.addAll(HotSeatManager.getInstance().getDockerAppList());
            }
            // Walking backwards keeps the lower indexes valid while removing.
            for (int i = appBeans.size() - 1; i >= 0; i--) {
                LauncherAppBean bean = appBeans.get(i);
                boolean installing = checkIfInstalling(bean);
                if (installing) {
                    appBeans.remove(i);
                }
            }

            List<String> listAppAsUser = getAppsAsUser(mContext);
            if (listAppAsUser != null) {
                // 删除数据源中已经不存在的应用
                List<String> localList = new ArrayList<>();
                for (int i = 0; i < appBeans.size(); i++) {
                    // Returning here, as at the start of run, skips onCheckTaskEnd, so a cancelled
                    // task never notifies its callback.
                    if (isCancelled) {
                        return;
                    }
                    LauncherAppBean app = appBeans.get(i);
                    if (app == null) {
                        continue;
                    }
                    localList.add(app.getPackageName());
                    if (listAppAsUser.contains(app.getPackageName())) {
                        continue;
                    }
                    LogUtils.info(TAG,
                        "onItemDelete packageName is " + appBeans.get(i).getPackageName());
                    LauncherModel.getInstance().onItemDelete(app.getPackageName(), false);
                }

                // 添加数据源中没有的应用
                for (int i = 0; i < listAppAsUser.size(); i++) {
                    // Example: the snapshot has A and C, and the platform reports A and D. The
                    // first loop deletes C, this loop calls onItemUpdate for D unless isExclude
                    // rejects it, and A is left alone. Packages of installing entries are not in
                    // localList, so they may be updated here too.
                    if (isCancelled) {
                        return;
                    }
                    String packageName = listAppAsUser.get(i);
                    boolean exclude = localList.contains(packageName) || ApplicationUtil
                        .isExclude(mContext, packageName);
                    if (exclude) {
                        continue;
                    }
                    LauncherModel.getInstance().onItemUpdate(packageName);
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e.getMessage());
        }
        LogUtils.info(TAG, " run end");
        // Reached after normal completion or after a caught exception, so callers are notified
        // even when reconciliation failed.
        if (mCallBack != null) {
            mCallBack.onCheckTaskEnd();
        }
    }
}
