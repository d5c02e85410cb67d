// Stand-in for the vendor framework's ActivityManager extension: hands on to android.app.ActivityManager.
package com.hihonor.android.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.ActivityThread;
import android.app.WindowConfiguration;
import android.content.Context;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tasks, window modes and starting or stopping the space user. Tasks come from
 * {@link ActivityManager}. A profile is started and stopped by turning its quiet mode off and on
 * through {@link UserManager#requestQuietModeEnabled}, the public call that starts and stops a
 * profile and that the host answers (it keeps UserManager.isUserRunning in step).
 * Window modes are the vendor codes the callers test: 1 full screen, 100 split, 102 free-form.
 */
public final class ActivityManagerEx {
    private static final int WINDOW_MODE_FULLSCREEN = 1;

    private static final int WINDOW_MODE_SPLIT = 100;

    private static final int WINDOW_MODE_FREEFORM = 102;

    private ActivityManagerEx() {
    }

    private static ActivityManager activityManager() {
        return ActivityThread.currentApplication().getSystemService(ActivityManager.class);
    }

    private static UserManager userManager() {
        return ActivityThread.currentApplication().getSystemService(UserManager.class);
    }

    public static List<ActivityManager.RunningTaskInfo> getTasks(int maxNum) {
        return activityManager().getRunningTasks(maxNum);
    }

    public static List<ActivityManager.RecentTaskInfo> getHwDockRecentTasks(int maxNum, int flags) {
        return activityManager().getRecentTasks(maxNum, flags);
    }

    public static List<ActivityManager.RecentTaskInfo> getRecentTasksForUser(ActivityManager am, int maxNum,
            int flags, int userId) {
        List<ActivityManager.RecentTaskInfo> tasks = new ArrayList<>();
        for (ActivityManager.RecentTaskInfo task : am.getRecentTasks(maxNum, flags)) {
            if (task.userId == userId) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    /**
     * Removes the tasks of this app among the given ids (the app tasks ActivityManager lists).
     */
    public static void removeTasks(int[] taskIds) {
        for (ActivityManager.AppTask appTask : activityManager().getAppTasks()) {
            int id = appTask.getTaskInfo().taskId;
            for (int taskId : taskIds) {
                if (id == taskId) {
                    appTask.finishAndRemoveTask();
                }
            }
        }
    }

    public static void setLaunchWindowingMode(ActivityOptions options, int windowingMode, Context context) {
        options.setLaunchWindowingMode(windowingMode);
    }

    public static int getActivityWindowMode(Context context) {
        int mode = context.getResources().getConfiguration().windowConfiguration.getWindowingMode();
        if (mode == WindowConfiguration.WINDOWING_MODE_FREEFORM) {
            return WINDOW_MODE_FREEFORM;
        }
        boolean isMultiWindow = context instanceof Activity && ((Activity) context).isInMultiWindowMode();
        if (isMultiWindow || mode == WindowConfiguration.WINDOWING_MODE_MULTI_WINDOW) {
            return WINDOW_MODE_SPLIT;
        }
        return WINDOW_MODE_FULLSCREEN;
    }

    public static boolean startProfile(ActivityManager am, UserHandle userHandle) throws RemoteException {
        return userManager().requestQuietModeEnabled(false, userHandle);
    }

    public static boolean startUserInBackground(int userId) throws RemoteException {
        return userManager().requestQuietModeEnabled(false, UserHandle.of(userId));
    }

    public static boolean stopUser(ActivityManager am, int userId, boolean force) throws RemoteException {
        return userManager().requestQuietModeEnabled(true, UserHandle.of(userId));
    }
}
