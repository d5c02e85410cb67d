/*
 * Process-wide singleton that tracks whether the user left via home, recents or the "dream"
 * reason, and drives entry reporting and lock re-authentication. A receiver for
 * ACTION_CLOSE_SYSTEM_DIALOGS, registered once in the constructor, sets mIsHomePressed and
 * triggers need-report events. The lifecycle callbacks compare each activity's task with this
 * app's task id, which is looked up lazily from the running task list. When the app's own task
 * starts, the start time is reported once. When a settings activity stops outside that task, a
 * delayed check is posted; if the keyguard is locked and no auth is in progress, the enhanced lock
 * screen is launched.
 */
package com.hihonor.parallelspace.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.parallelspace.ParallelSpaceApplication;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.auth.AuthParameters;
import com.hihonor.parallelspace.common.auth.AuthUtil;
import com.hihonor.parallelspace.common.reporter.EnterReportItem;
import parallel.LogUtils;
import com.hihonor.parallelspace.setting.ParallelSpaceSettingBaseActivity;

import java.util.List;

import parallel.DispatchRunnable;

/**
 * SelfLifecycle app lifecycle control
 *
 */
public class SelfLifecycle implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "SelfLifecycle";
    /**
     * Upper bound on how many running tasks getParallelSpaceTaskId scans.
     */
    private static final int VISIBLE_TASK_COUNT = 18;
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_KEY = "recentapps";
    private static final String SYSTEM_DIALOG_REASON_POWER_KEY = "dream";
    private static final String PERMISSION_INJECT_EVENTS = "android.permission.INJECT_EVENTS";

    private final Context mContext;
    /**
     * -1 means not yet found; getTaskId retries the lookup on every call while it stays -1.
     */
    private int mTaskId = -1;
    private HomeWatcher mHomeWatcher;
    private boolean mIsHomePressed = false;
    private static volatile SelfLifecycle sSelfLifecycle;
    private static final Object S_LOCK = new Object();

    private SelfLifecycle(Context context) {
        mContext = context;
        registerHomeWatcher();
    }

    /**
     * Double-checked locking on a volatile field, so only one instance is built; the context of
     * the first caller is kept and later contexts are ignored.
     */
    public static SelfLifecycle getInstance(Context context) {
        if (sSelfLifecycle == null) {
            synchronized (S_LOCK) {
                if (sSelfLifecycle == null) {
                    sSelfLifecycle = new SelfLifecycle(context);
                }
            }
        }
        return sSelfLifecycle;
    }

    public class HomeWatcher extends BroadcastReceiver {
        private HomeWatcher() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                LogUtils.error(TAG, "HomeWatcher onReceive intent is null");
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                LogUtils.info(TAG, "HomeWatcher reason is " + reason);
                // Home and recents are treated the same: both request a report and mark the user
                // as having left.
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)
                    || SYSTEM_DIALOG_REASON_RECENT_KEY.equals(reason)) {
                    ParallelSpaceApplication.reportEvent(
                        EnterReportItem.ReportType.TYPE_NEED_REPORT, true);
                    mIsHomePressed = true;
                }
                if (SYSTEM_DIALOG_REASON_POWER_KEY.equals(reason)) {
                    ParallelSpaceApplication.reportEvent(
                        EnterReportItem.ReportType.TYPE_NEED_REPORT, true);
                    mIsHomePressed = true;
                    // power key is pressed
                    ParallelSpaceSettingBaseActivity.setAuthNeeded(1);
                }
            }
        }
    }

    private void registerHomeWatcher() {
        if (mHomeWatcher == null) {
            mHomeWatcher = new HomeWatcher();
            IntentFilter filter = new IntentFilter();
            // system dialogs has changed
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // The sender must hold INJECT_EVENTS for the broadcast to be delivered, and
            // RECEIVER_EXPORTED lets broadcasts from outside this app reach it.
            mContext.registerReceiver(mHomeWatcher, filter, PERMISSION_INJECT_EVENTS, null,
                Context.RECEIVER_EXPORTED);
        }
    }

    private void unregisterHomeWatcher() {
        if (mHomeWatcher != null) {
            // Clearing the field lets registerHomeWatcher register a fresh receiver afterwards.
            mContext.unregisterReceiver(mHomeWatcher);
            mHomeWatcher = null;
        }
    }

    /**
     * is home pressed
     *
     * @return mIsHomePressed
     */
    public boolean getIsHomePressed() {
        return mIsHomePressed;
    }

    /**
     * set home status.
     *
     * @param isHome true / false
     */
    public void setIsHomePressed(boolean isHome) {
        mIsHomePressed = isHome;
    }

    public int getTaskId() {
        // A lookup failure is not cached, so it is repeated on the next call.
        if (mTaskId == -1) {
            mTaskId = getParallelSpaceTaskId();
        }
        return mTaskId;
    }

    public void setTaskId(int taskId) {
        mTaskId = taskId;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (activity.getTaskId() == getTaskId()) {
            EnterReportItem reportItem = ParallelSpaceApplication.s_reportItem;
            // A start time of 0 means it is not yet recorded, so the start event is reported only
            // once for each report item that needs reporting.
            if (reportItem != null && reportItem.isNeedReport()
                && reportItem.getStartTime() == 0L) {
                ParallelSpaceApplication.reportEvent(
                    EnterReportItem.ReportType.TYPE_START_TIME);
            }
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Only settings screens that stop while running in a different task than the app's own are
        // checked.
        if ((activity instanceof ParallelSpaceSettingBaseActivity)
            && activity.getTaskId() != getTaskId()) {
            Handler handler = new Handler();
            // The Handler binds to the calling thread's looper, so the check runs 500 ms later on
            // that same thread.
            handler.postDelayed(new DispatchRunnable(1, this, activity), 500);
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity,
        @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }

    /**
     * notify start auth background.
     */
    public void notifyStartAuthBackground() {
        ParallelSpaceApplication.reportEvent(
            EnterReportItem.ReportType.TYPE_NEED_REPORT, true);
    }

    public static void dispatchActivityStopped(SelfLifecycle selfLifecycle, Activity activity) {
        // Static entry point that forwards to the private keyguard check for the given instance.
        selfLifecycle.authIfKeyguardLocked(activity);
    }

    private void authIfKeyguardLocked(Activity activity) {
        KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(
            Context.KEYGUARD_SERVICE);
        // No auth is started unless the device is actually locked.
        if (keyguardManager == null || !keyguardManager.isKeyguardLocked()) {
            return;
        }

        LogUtils.info(TAG, "doAuth isKeyguardLocked");
        ParallelSpaceSettingBaseActivity baseActivity = (ParallelSpaceSettingBaseActivity)activity;
        // Skipped while an auth is already running for this activity, so repeated stops do not
        // stack lock screens.
        if (baseActivity.isAuthProcessing()) {
            return;
        }
        baseActivity.updateStartAuthStatus();
        doAuth(activity);
    }

    private void doAuth(Activity activity) {
        boolean isCustomPassword = AuthUtil.isPinSet(activity);
        AuthParameters authParameters = AuthUtil.createVisitParams(activity,
            activity.getString(R.string.app_name), isCustomPassword);
        // Passing 0 for both animations suppresses the transition animation before the auth screen
        // opens.
        activity.overridePendingTransition(0, 0);
        AuthUtil.startEnhancedLockAuth(activity, authParameters, 1001);
        LogUtils.info(TAG, "notifyStartAuthBackground mActivity is " + activity);
    }

    private int getParallelSpaceTaskId() {
        List<ActivityManager.RunningTaskInfo> recentTasks = ActivityManagerEx.getTasks(
            VISIBLE_TASK_COUNT);
        // Returns the first task whose base intent points to this app; the order comes from
        // ActivityManagerEx.getTasks.
        for (ActivityManager.RunningTaskInfo task : recentTasks) {
            if (filterIsParallelSpace(task)) {
                return task.taskId;
            }
        }

        return -1;
    }

    private boolean filterIsParallelSpace(ActivityManager.RunningTaskInfo task) {
        if (task == null) {
            return false;
        }
        Intent intent = task.baseIntent;
        if (intent == null) {
            return false;
        }
        LogUtils.info(TAG, "filterIsParallelSpace" + intent);
        ComponentName componentName = intent.getComponent();
        // A task belongs to this app only when its base intent has an explicit component in this
        // app's package.
        return componentName != null && mContext.getPackageName().equals(componentName.getPackageName());
    }
}
