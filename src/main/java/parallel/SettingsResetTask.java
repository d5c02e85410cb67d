/*
 * Runs the reset of the parallel space from the settings screen. It deletes the space through
 * SpaceDispatcher and, only when that returns 0, clears authentication, the pinned shortcut,
 * shared preferences, wallpaper type, launcher data, settings and SIM isolation data. A non-zero
 * result is sent to the settings activity's message handler and reported instead. Either way the
 * elapsed time and outcome are passed to reportMigrateResult.
 */
package parallel;

import com.hihonor.parallelspace.common.util.SharedPreferenceUtil;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

import com.hihonor.parallelspace.common.auth.AuthUtil;
import com.hihonor.parallelspace.setting.ParallelSpaceSettingsActivity;
import com.hihonor.parallelspace.spacemanager.SpaceDispatcher;

public final class SettingsResetTask implements Runnable {
    public final ParallelSpaceSettingsActivity settingsActivity;
    public final Activity activity;
    public final boolean reportEnabled;

    public SettingsResetTask(ParallelSpaceSettingsActivity settingsActivity, Activity activity,
        boolean reportEnabled) {
        this.settingsActivity = settingsActivity;
        this.activity = activity;
        this.reportEnabled = reportEnabled;
    }

    @Override
    public final void run() {
        long startTime = System.currentTimeMillis();
        DeviceCapability.setCleanImeEnabled(0);
        int ret = SpaceDispatcher.Holder.INSTANCE.deletePSpace();
        if (ret == 0) {
            AuthUtil.cancelAuth2(settingsActivity);
            SettingsDbUtil.resetAuthType(activity);
            // The shortcut is removed only when the first call finds it; the string argument
            // selects search or removal.
            if (ShortcutHelper.searchOrRemoveShortCut(activity, "get_self_pinned_shortcut")) {
                ShortcutHelper.searchOrRemoveShortCut(activity, "remove_self_pinned_shortcut");
            }
            LogUtils.info("LauncherMode-1", "destroySpaceData");
            if (activity != null) {
                SharedPreferenceUtil.resetAllSharedPreference(activity);
            }

            SettingsDbUtil.setWallpaperType(activity, "");
            Handler handler = LauncherManager.loaderHandler;
            // post returns false when the loader thread's looper is no longer taking messages; the
            // failure is only logged, with the thread's state, and the save task is not retried.
            if (!handler.post(new LauncherSaveTask2(null, null))) {
                HandlerThread workerThread = LauncherManager.loaderThread;
                LogUtils.warn("LauncherMode-1", "post LauncherSaveTask fail,isAlive = "
                        + workerThread.isAlive() + " Looper = " + workerThread.getLooper());
            }
            handler.post(new WallpaperDeleteTask(activity));
            SettingsDbUtil.resetSettingDB(settingsActivity);
            SimCardManager.getInstance().resetSimIsolationAllData(activity);
            SimCardManager.getInstance().updateSimIsolationCfg(activity);
        } else {
            // The failure code travels as both arg1 and arg2 of the message.
            settingsActivity.mMessageHandler.obtainMessage(209, ret, ret).sendToTarget();
            EventReporter.report(2, ret);
        }
        long costTime = System.currentTimeMillis() - startTime;
        // Any non-zero result is reported as the string 1.
        String error = ret == 0 ? "0" : "1";
        ParallelSpaceSettingsActivity.reportMigrateResult(error, costTime, reportEnabled);
    }
}
