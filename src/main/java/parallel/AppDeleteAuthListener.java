package parallel;

import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;

public final class AppDeleteAuthListener implements AuthCallback2 {
    public final LauncherFragment fragment;

    @Override
    public final void onFailed(int reason) {
        LogUtils.error("ParallelSpaceLauncherFragment-1 ", "auth failed : " + reason);
    }

    @Override
    public final void onSuccess() {
        LauncherFragment fragment = this.fragment;
        LauncherAppBean selectedApp = fragment.selectedApp;
        // Bails out if the selection or its item was cleared, or the fragment is no longer
        // attached to an activity.
        if (selectedApp == null || selectedApp.getAppItem() == null || fragment.getActivity() == null) {
            return;
        }

        String packageName = fragment.selectedApp.getAppItem().getPackageName();
        LogUtils.info("ParallelSpaceLauncherFragment-1 ", "start do delete package. " + packageName);
        LauncherManager launcherManager = fragment.launcherManager;
        // Null or empty package names are skipped. The delete task runs on the host handler's
        // thread, not inline.
        if (packageName != null && !packageName.isEmpty()) {
            launcherManager.getHost().handler.post(new LauncherPackageTask(launcherManager, packageName, 2));
        }
    }

    public AppDeleteAuthListener(LauncherFragment fragment) {
        this.fragment = fragment;
    }
}
