/*
 * Runs package transfers and uninstalls for the parallel space on one background HandlerThread, so
 * tasks posted by transApks and uninstallApks execute one at a time in posting order. TransApkTask
 * drops packages rejected by three filters, installs each remaining existing package for the
 * target user, reports every package to the copy callback, logs progress marks, then sums the
 * outcome as 0 (no failures), 1 (some) or -1 (as many failures as requested packages). Non-zero
 * outcomes are reported as events and, when the launcher workspace has a page handler, passed on
 * to it.
 */
package com.hihonor.parallelspace.spacemanager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.parallelspace.common.util.ApplicationUtil;
import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import parallel.AppFilterPredicate;
import parallel.CommonUtils;
import parallel.CopyListener;
import parallel.DelayedActionRunnable;
import parallel.DispatchRunnable;
import parallel.EventReporter;
import parallel.GlobalContext;
import parallel.LauncherManager;
import parallel.LogUtils;
import parallel.SpaceUtils;

public final class MidPackageManager {

    public HandlerThread handlerThread;
    public Handler handler;

    public static final class InstanceHolder {
        public static final MidPackageManager INSTANCE;

        static {
            MidPackageManager instance = new MidPackageManager();
            GlobalContext.getThemedAppContext();
            instance.handlerThread = new HandlerThread("workThread");
            // The thread must be started before getLooper, which waits until the thread's Looper
            // exists; the Handler then runs every posted task on that thread.
            instance.handlerThread.start();
            instance.handler = new Handler(instance.handlerThread.getLooper());
            INSTANCE = instance;
        }
    }

    /**
     * Posts the transfer of the given packages to the work thread.
     *
     * @return true once the task is posted
     */
    public boolean transApks(Set<String> pkgs, SpaceDispatcher.TransApkTypeEnum type,
            SpaceDispatcher.UserTypeEnum userType, CopyListener callback) {
        // The cast runs on the calling thread, so a CopyListener that is not a CopyCallback fails
        // with ClassCastException before anything is posted.
        return handler.post(new TransApkTask(type, userType, (LauncherManager.CopyCallback) callback, pkgs));
    }

    /**
     * Posts the uninstall of the given packages from the parallel space to the work thread; each
     * result arrives at ApplicationUtil's uninstall result receiver.
     *
     * @return true once the task is posted
     */
    public boolean uninstallApks(Set<String> pkgs, CopyListener callback) {
        // pkgs is read when the task runs, not when it is posted, so later changes to the set are
        // seen.
        return handler.post(() -> pkgs.forEach(pkg ->
                ApplicationUtil.uninstallNotAllowedPkg(GlobalContext.getParallelUserContext(), pkg)));
    }

    public static final class TransApkTask implements Runnable {
        /**
         * Progress marks as fractions of the filtered count: with 10 packages the marks hit at
         * indexes 2, 5 and 8.
         */
        public static final float[] PROGRESS_STEPS = new float[]{0.2f, 0.5f, 0.8f};
        public final SpaceDispatcher.TransApkTypeEnum transType;
        public final Context context;
        public final Set<String> apkPackages;
        public final SpaceDispatcher.UserTypeEnum userType;
        public final CopyListener listener;
        /**
         * These collections are created anew at the start of each run and stay null until then.
         */
        public HashSet<String> installedApks;
        public HashSet<String> installFailedApks;
        public Set<String> pendingApks;
        public HashSet<String> successApks;
        public HashMap<String, Integer> failApks;

        public TransApkTask(SpaceDispatcher.TransApkTypeEnum transType, SpaceDispatcher.UserTypeEnum userType,
                LauncherManager.CopyCallback callback, Set<String> apkPackages) {
            this.apkPackages = apkPackages;
            this.listener = callback;
            this.transType = transType;
            this.userType = userType;
            this.context = GlobalContext.getThemedAppContext();
        }

        @Override
        public final void run() {
            // If any of the four inputs is null, the task logs and returns without calling the
            // callback.
            if (Stream.of(this.listener, this.apkPackages, this.transType, this.userType)
                    .filter(Objects::isNull).count() > 0) {
                LogUtils.error("MidPackageManager", "trans apk task input params error");
                return;
            }
            LogUtils.info("MidPackageManager", "Trans apk task run.");
            this.installedApks = new HashSet<>(8);
            this.installFailedApks = new HashSet<>(8);
            // Copied so that filtering and removals never touch the caller's set.
            this.pendingApks = new HashSet<>(this.apkPackages);
            this.successApks = new HashSet<>(8);
            this.failApks = new HashMap<>(8);
            HashSet<String> hideFailApks = new HashSet<>(8);

            LogUtils.info("MidPackageManager", "interceptInvalidPackages begin");
            // A package stays only if all three predicate modes accept it.
            pendingApks = pendingApks.stream().filter(new AppFilterPredicate(this, 0))
                    .filter(new AppFilterPredicate(this, 1)).filter(new AppFilterPredicate(this, 2))
                    .collect(Collectors.toSet());
            long currentTimeMillis = System.currentTimeMillis();
            installedApks.clear();
            installFailedApks.clear();
            // Installs target the parallel user id for PARALLEL_USER and user 0 for any other
            // type.
            int userId = this.userType == SpaceDispatcher.UserTypeEnum.PARALLEL_USER
                    ? SpaceUtils.getParallelUserId(this.context) : 0;
            // total counts packages after filtering, whereas the final result compares failures
            // with the unfiltered request size.
            int total = pendingApks.size();
            int progressIndex = 0;
            int pkgIndex = 0;
            // The constructor only accepts CopyCallback, so this cast always holds.
            LauncherManager.CopyCallback callback = (LauncherManager.CopyCallback) this.listener;
            for (String pkg : pendingApks) {
                try {
                    LogUtils.info("LauncherMode-1", "onBeginEvent " + pkg);
                    // The callback's timer is restarted for each package before its install
                    // begins.
                    callback.timer.startTime = System.currentTimeMillis();
                    LauncherManager.updateInstallStatus(LauncherManager.getInstance(), pkg,
                            LauncherAppBean.ApkInstallStatus.INSTALLING);
                    // Only a return of 1 counts as installed; every other return, and a
                    // NameNotFoundException, reports code 10 for that package.
                    if (PackageManagerEx.installExistingPackageAsUser(
                            this.context.getPackageManager(), pkg, userId) == 1) {
                        installedApks.add(pkg);
                        callback.onCopyEnd(0, pkg);
                    } else {
                        installFailedApks.add(pkg);
                        callback.onCopyEnd(10, pkg);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtils.error("MidPackageManager", "install apks error.");
                    callback.onCopyEnd(10, pkg);
                    installFailedApks.add(pkg);
                }
                // report progress once the 20%, 50% and 80% marks are reached
                if (progressIndex >= 0 && progressIndex < PROGRESS_STEPS.length
                        && pkgIndex == (int) (PROGRESS_STEPS[progressIndex] * total)) {
                    LogUtils.info("MidPackageManager", "install apk progress:" + PROGRESS_STEPS[progressIndex]);
                    LogUtils.info("LauncherMode-1", "onProgress " + PROGRESS_STEPS[progressIndex]);
                    progressIndex++;
                }
                pkgIndex++;
            }
            if (!installFailedApks.isEmpty()) {
                for (String failedApk : installFailedApks) {
                    failApks.put(failedApk, 10);
                }
            }
            // What remains in pendingApks after removing the failures is the success set.
            pendingApks.removeAll(installFailedApks);
            LogUtils.info("MidPackageManager", "install step cost:" + (System.currentTimeMillis() - currentTimeMillis));
            successApks.addAll(pendingApks);
            int result;
            int failCount = failApks.size();
            // Example: 5 requested, 2 filtered out and 3 failed gives failCount 3, not 5, so the
            // result is 1 rather than -1; filtered packages count as neither success nor failure.
            if (failCount == apkPackages.size()) {
                result = -1;
            } else if (failCount > 0) {
                result = 1;
            } else {
                result = 0;
            }
            LogUtils.debug("MidPackageManager",
                    CommonUtils.buildWithInt("========== trans apk result:", result, ", success:")
                            .append(successApks).append(", fail:").append(failApks).append(" =============").toString());
            HashMap<String, Integer> fail = this.failApks;
            LogUtils.info("LauncherMode-1", "onResult result " + result);
            LauncherManager manager = LauncherManager.getInstance();
            // Partial failure reports code 10 and posts a DispatchRunnable carrying the fail map;
            // full failure reports the result code itself and posts a DelayedActionRunnable;
            // result 0 posts nothing here. Each post happens only if the workspace and its
            // pageHandler exist.
            if (result == 1) {
                if (fail != null && fail.size() > 0) {
                    for (Map.Entry<String, Integer> entry : fail.entrySet()) {
                        String key = entry.getKey();
                    }
                    EventReporter.reportCode(4, 10);
                }
                if (manager.getWorkspace() != null && manager.getWorkspace().pageHandler != null) {
                    manager.getWorkspace().pageHandler.post(new DispatchRunnable(3, callback, fail));
                }
            } else if (result != 0) {
                EventReporter.reportCode(4, result);
                if (manager.getWorkspace() != null && manager.getWorkspace().pageHandler != null) {
                    manager.getWorkspace().pageHandler.post(new DelayedActionRunnable(callback, 7));
                }
            }
        }
    }
}
