/*
 * Opens the parallel space and, if a launcher activity is current, hands any failure code to it.
 */
package parallel;

import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;
import com.hihonor.parallelspace.spacemanager.SpaceDispatcher;

/**
 * 处理打开空间的结果
 */
public final class LauncherSaveTask implements Runnable {

	public final LauncherManager launcherState;

	/**
	 * @param state LauncherManager
	 */
	public LauncherSaveTask(LauncherManager state) {
		launcherState = state;
	}

	@Override
	public final void run() {
		// 获取空间返回的信息
		int retInfo = SpaceDispatcher.Holder.INSTANCE.openPSpace();
		// 获取当前launcher activity
		ParallelSpaceLauncherActivity currentLauncher = launcherState.currentLauncher;
		// 当前launcher不为空时处理打开空间的结果
		if (currentLauncher != null) {
			LogUtils.info("ParallelSpaceLauncherActivity-1", "handleOpenSpaceResult: " + retInfo);
			// Zero counts as success and does nothing. Any other code, for example 3, is reported
			// and sent as message 106 with 3 in both arguments.
			if (retInfo != 0) {
				EventReporter.report(1, retInfo);
				currentLauncher.messageHandler.obtainMessage(106, retInfo, retInfo).sendToTarget();
			}
		}
	}
}
