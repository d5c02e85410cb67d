/*
 * Each task binds one LauncherManager and one package name into a Runnable, so the caller can hand
 * it to any executor. Only the rebuild case takes the manager's lock. The other cases touch
 * appMap, the workspace or the uninstall screen without it.
 */
package parallel;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.net.Uri;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs one launcher job chosen by taskType: 0 rebuilds the app entries of packageName, 1 drops
 * them, 2 opens the uninstall screen, and any other value tells the workspace listener that the
 * package changed.
 */
public final class LauncherTask implements Runnable {
    public final int taskType;
    public final LauncherManager model;
    public final String packageName;

    public LauncherTask(LauncherManager model, String packageName, int taskType) {
        this.taskType = taskType;
        this.model = model;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
                LauncherManager srcModel = this.model;
                // The whole rebuild runs under lock so appMap and its beans change as one step.
                // refreshWorkspaceDelayed is called only after the lock is released.
                synchronized (srcModel.lock) {
                    List<LauncherActivityInfo> activityList =
                            srcModel.getLauncherActivityInfos(this.packageName, SpaceUtils.getParallelUserHandle(srcModel.launcher));
                    Map<String, LauncherAppBean> appBeans;
                    // appMap maps a package to a map of beans keyed by component name, so a
                    // rebuild reuses beans from earlier runs.
                    if (srcModel.appMap.containsKey(this.packageName)) {
                        appBeans = srcModel.appMap.get(this.packageName);
                    } else {
                        appBeans = new ConcurrentHashMap<>();
                        srcModel.appMap.put(this.packageName, appBeans);
                    }
                    // With no activity list the package still gets an (empty or old) map entry,
                    // removeUninstalledApps receives null names, and the package is not marked available.
                    if (activityList == null) {
                        LogUtils.error("LauncherMode-1", "launcher activity is null");
                        srcModel.removeUninstalledApps(null, appBeans);
                        srcModel.refreshWorkspaceDelayed();
                        return;
                    }
                    srcModel.saveAppStatus(this.packageName, true);
                    // Gathers every component seen in this pass; removeUninstalledApps receives it
                    // together with the package's bean map.
                    ArrayList<String> componentNames = new ArrayList<>(8);
                    for (LauncherActivityInfo info : activityList) {
                        String componentName = info.getComponentName().toString();
                        // Known components keep their bean, which gets the fresh info and loses
                        // the new flag. Unseen ones become new beans, added to appList when it is
                        // non-null and to the package map.
                        if (appBeans.containsKey(componentName)) {
                            LauncherAppBean bean = appBeans.get(componentName);
                            bean.setLauncherActivityInfo(info);
                            bean.isNewInstalled = false;
                        } else {
                            LauncherAppBean bean = new LauncherAppBean(info);
                            bean.appBelong = 1;
                            bean.isNewInstalled = true;
                            List<LauncherAppBean> newApps = srcModel.appList;
                            if (newApps != null) {
                                newApps.add(bean);
                            }
                            appBeans.put(componentName, bean);
                        }
                        componentNames.add(componentName);
                    }
                    srcModel.removeUninstalledApps(componentNames, appBeans);
                }
                srcModel.refreshWorkspaceDelayed();
                return;
            case 1:
                LauncherManager launcherModel = this.model;
                LauncherFragment workspace = launcherModel.getWorkspace();
                String packageName = this.packageName;
                // The workspace, when present, is told before the package's entry is dropped from
                // appMap, and no lock is taken here.
                if (workspace != null) {
                    workspace.onItemDeleted(packageName);
                }

                launcherModel.appMap.remove(packageName);
                return;
            case 2:
                LauncherManager uninstallModel = this.model;
                LogUtils.info("LauncherMode-1", "uninstall single apk, not silent");
                // A package: URI with the DELETE action asks the system uninstaller for this
                // package.
                Uri uri = Uri.fromParts("package", this.packageName, null);
                Intent intent = new Intent("android.intent.action.DELETE", uri);
                // The delete request names the space user, while the screen is started from the
                // desktop.
                intent.putExtra("android.intent.extra.USER", SpaceUtils.getParallelUserHandle(uninstallModel.launcher));
                // NEW_TASK lets the uninstall screen open in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityOptions options = ActivityOptions.makeBasic();
                // The windowing mode is carried in the options bundle passed along with the
                // intent.
                ActivityManagerEx.setLaunchWindowingMode(options, 1, uninstallModel.launcher);
                ActivityLauncher.startActivity(uninstallModel.launcher, intent, options.toBundle());
                return;
            default:
                LauncherManager launcherModel2 = this.model;
                // The workspace is held through a soft reference; if it was never set or has been
                // cleared, the change is dropped silently.
                SoftReference<LauncherAppCallback> listenerRef = launcherModel2.workspaceRef;
                LauncherAppCallback listener = listenerRef != null ? listenerRef.get() : null;
                if (listener != null) {
                    listener.onAppChanged(this.packageName);
                }
                return;
        }
    }
}
