package parallel;

import com.hihonor.parallelspace.common.auth.AuthResult;
import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;

public final class AppDeleteAuthListener implements AuthResult {
    public final LauncherFragment fragment;

    @Override
    public final void onFailed(int reason) {
        LogUtils.error("ParallelSpaceLauncherFragment-1 ", "auth failed : " + reason);
    }

    @Override
    public final void onSucceed() {
        LauncherFragment fragment = this.fragment;
        LauncherAppBean selectedApp = fragment.pendingBean;
        // Bails out if the selection or its component was cleared, or the fragment is no longer
        // attached to an activity.
        if (selectedApp == null || selectedApp.getComponentName() == null
                || fragment.getActivity() == null) {
            return;
        }

        String packageName = fragment.pendingBean.getComponentName().getPackageName();
        LogUtils.info("ParallelSpaceLauncherFragment-1 ", "start do delete package. " + packageName);
        LauncherManager launcherManager = fragment.launcherManager;
        // Null or empty package names are skipped. The delete task runs on the desktop handler's
        // thread, not inline.
        if (packageName != null && !packageName.isEmpty()) {
            launcherManager.getWorkspace().pageHandler.post(new LauncherTask(launcherManager, packageName, 2));
        }
    }

    public AppDeleteAuthListener(LauncherFragment fragment) {
        this.fragment = fragment;
    }
}
