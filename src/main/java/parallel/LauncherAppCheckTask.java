/*
 * Reconciles the launcher's app records with the packages that have launcher activities for the
 * parallel user. run copies the tracked beans under LauncherManager's lock and keeps only those
 * marked INSTALLED. Beans whose package lacks a launcher activity are reported as uninstalled, and
 * launcher packages with no bean are reported as updates. The cancelled flag can stop the work
 * between items. After a normal finish or a caught exception, the task clears installListener on
 * the LauncherManager held by its callback.
 */
package parallel;

import com.hihonor.parallelspace.common.util.ApplicationUtil;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.UserHandle;

import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;
import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class LauncherAppCheckTask implements Runnable {
    /**
     * Volatile so that a cancel set from another thread is seen by the running loops.
     */
    public volatile boolean cancelled = false;

    public final Context context;

    public final ListenerAdapter callback;

    public LauncherAppCheckTask(ParallelSpaceLauncherActivity activity, ListenerAdapter callback) {
        this.context = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            LogUtils.info("LauncherAppCheckTask", " run start");
            if (this.cancelled) {
                return;
            }
            ArrayList matchList = new ArrayList();
            // Both lists are copied under the lock, so the checks below work on a snapshot while
            // other threads change the originals.
            synchronized (LauncherManager.getInstance().lock) {
                matchList.addAll(LauncherManager.getInstance().appList);
                matchList.addAll(DataManager.getInstance().dockApps);
            }
            // Walks backwards so that removing an index does not shift entries not yet visited;
            // null entries are kept here and skipped later.
            for (int i = matchList.size() - 1; i >= 0; i--) {
                LauncherAppBean pieceBean = (LauncherAppBean) matchList.get(i);
                if (pieceBean != null && LauncherAppBean.ApkInstallStatus.INSTALLED != pieceBean.installStatus) {
                    matchList.remove(i);
                }
            }
            ArrayList packageNames = getLauncherPackageNames(this.context);
            // A null result, from an empty or failed lookup, skips all reconciliation.
            if (packageNames != null) {
                ArrayList beanPackageNames = new ArrayList();
                for (int i = 0; i < matchList.size(); i++) {
                    // Returning on cancel also skips the end log and the installListener clearing
                    // at the end of run.
                    if (this.cancelled) {
                        return;
                    }
                    LauncherAppBean piece = (LauncherAppBean) matchList.get(i);
                    if (piece != null) {
                        beanPackageNames.add(piece.getPackageName());
                        if (!packageNames.contains(piece.getPackageName())) {
                            LogUtils.info("LauncherAppCheckTask", "onItemDelete packageName is " + ((LauncherAppBean) matchList.get(i)).getPackageName());
                            LauncherManager.getInstance().onAppUninstalled(piece.getPackageName());
                        }
                    }
                }
                // Packages already tracked, or matched by ApplicationUtil.isExclude, are not
                // reported. For example, launcher packages [a, b] with beans [b] report only a.
                for (int i = 0; i < packageNames.size(); i++) {
                    if (this.cancelled) {
                        return;
                    }
                    String packageName = (String) packageNames.get(i);
                    if (!beanPackageNames.contains(packageName) && !ApplicationUtil.isExclude(this.context, packageName)) {
                        LauncherManager.getInstance().onItemUpdate(packageName);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error("LauncherAppCheckTask", e.getMessage());
        }
        // Also reached after an exception, because the catch does not return.
        LogUtils.info("LauncherAppCheckTask", " run end");
        if (this.callback != null) {
            ((LauncherManager) this.callback.target).installListener = null;
        }
    }

    /**
     * Lists, via KeyExtractor(3), the package of every launcher activity for the parallel user,
     * after two fixed package names. Those two therefore always count as present and are never
     * reported as uninstalled. A package with several activities appears more than once. Returns
     * null on failure or when no activity is found.
     */
    public static ArrayList getLauncherPackageNames(Context context) {
        List<LauncherActivityInfo> launcherActivities;
        try {
            UserHandle userHandle = SpaceUtils.getParallelUserHandle(context);
            LauncherApps launcherApps = (LauncherApps) context.getSystemService("launcherapps");
            launcherActivities = launcherApps.getActivityList(null, userHandle);
        } catch (Exception e) {
            LogUtils.error("LauncherAppCheckTask", e.getMessage());
            launcherActivities = null;
        }
        try {
            if (launcherActivities != null && !launcherActivities.isEmpty()) {
                ArrayList packageNames = new ArrayList();
                packageNames.add("com.hihonor.parallelspace");
                packageNames.add("com.android.settings");
                LogUtils.info("LauncherAppCheckTask", " mLauncherApps  size=" + launcherActivities.size());
                List packageNameList = (List) launcherActivities.stream().map(new KeyExtractor(3)).collect(Collectors.toList());
                packageNames.addAll(packageNameList);
                return packageNames;
            }
            return null;
        } catch (Exception e) {
            LogUtils.error("LauncherAppCheckTask", e.getMessage());
            return null;
        }
    }
}
