/*
 * Runs on a worker thread and builds the list of launcher apps that one space could add to the
 * other. With userType 200 it reads user 0's launcher activities and checks whether each is
 * installed for the parallel user. With any other userType it reads the parallel user's activities
 * and checks user 0. Entries pass through several filters, are wrapped as LauncherAppItem, sorted
 * and handed to the callback. cancel() may come from another thread; the loop and the final
 * delivery both check the flag, so a cancelled run never calls back, not even with a partial list.
 */
package parallel;

import com.hihonor.parallelspace.common.util.ApplicationUtil;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.UserHandle;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Collects launchable apps the other space can still add, sorts them, and hands the list to the
 * callback unless cancelled.
 */
public final class AppListLoadTask extends CancelableRunnable {
    /**
     * Filled once when the class loads, from a resource array of the themed app context, so that
     * context must be ready before the class is first used.
     */
    public static final List<String> incompatibleApps;
    public final BaseLoadCallback callback;
    public final Context context;
    /**
     * Volatile so that a cancel() from another thread is seen by the loop in run().
     */
    public volatile boolean cancelled = false;
    /**
     * 200 selects the main user (0) as the source of apps; any other value selects the parallel
     * user.
     */
    public final int userType;

    static {
        String[] strArray;
        strArray = GlobalContext.getThemedAppContext().getResources().getStringArray(R.array.incompatible_third_apps);

        incompatibleApps = Arrays.asList(strArray);
    }

    public AppListLoadTask(Context context, int userType, BaseLoadCallback callback) {
        this.context = context;
        this.userType = userType;
        this.callback = callback;
    }

    @Override
    public final void cancel() {
        this.cancelled = true;
    }

    @Override
    public final void run() {
        UserHandle userHandle;
        int parallelUserId;
        LogUtils.info("AppListGetTask", " run start");
        ArrayList arrayList = new ArrayList();
        Context context = this.context;
        if (context != null) {
            int userType = this.userType;
            if (userType == 200) {
                userHandle = UserHandleEx.getUserHandle(0);
            } else {
                userHandle = SpaceUtils.getParallelUserHandle(context);
                SpaceUtils.getParallelUserId(context);
            }
            // Passing null as the package asks for every launcher activity of the chosen user.
            List<LauncherActivityInfo> activityList = ((LauncherApps) context.getSystemService("launcherapps")).getActivityList(null, userHandle);
            // A null or empty list skips filtering, so the callback gets an empty list unless the
            // task was cancelled.
            if (activityList != null && activityList.size() > 0) {
                for (LauncherActivityInfo launcherActivityInfo : activityList) {
                    // Breaking keeps the items gathered so far, but the cancelled check after the
                    // loop stops them from being delivered.
                    if (this.cancelled) {
                        break;
                    }
                    ApplicationInfo applicationInfo = launcherActivityInfo.getApplicationInfo();
                    if (applicationInfo == null) {
                        continue;
                    }
                    String packageName = applicationInfo.packageName;
                    // The install check targets the other user: with userType 200 it is the
                    // parallel user id, otherwise user 0.
                    if (userType == 200) {
                        parallelUserId = SpaceUtils.getParallelUserId(context);
                    } else {
                        parallelUserId = 0;
                    }
                    // Without an allowed-installer list the allowed system apps are empty, so every
                    // system app is skipped.
                    boolean installedForUser = ApplicationUtil.appExistAsUser(context, packageName, parallelUserId);
                    // Skip apps already installed for the user and system apps that are not preloaded
                    if (installedForUser || ApplicationUtil.isSystemApp(applicationInfo)
                            && !ApplicationUtil.getAllowedSystemAppList().contains(packageName)) {
                        continue;
                    }
                    // Null package names and packages listed in incompatibleApps are dropped.
                    if (packageName != null && !incompatibleApps.contains(packageName)) {
                        Map<String, Map<String, LauncherAppBean>> launcherAppMap = LauncherManager.getInstance().appMap;
                        // Apps that already appear in LauncherManager's app map are skipped.
                        if (launcherAppMap != null && launcherAppMap.containsKey(packageName)) {
                            continue;
                        }
                        arrayList.add(new LauncherAppItem(launcherActivityInfo));
                    }
                }
                activityList.clear();
                // Sorting happens only when activities were found; an empty result is delivered
                // unsorted.
                Collections.sort(arrayList, new SortComparator(0));
            }
        }
        LogUtils.info("AppListGetTask", "the last app size is " + arrayList.size());
        // This check, placed after the loop, is what keeps a cancelled run from calling back at
        // all.
        if (this.cancelled) {
            return;
        }
        BaseLoadCallback listener = this.callback;
        if (listener != null) {
            // The fragment's callback posts the list to its handler as message 100.
            listener.onAppListLoad(arrayList);
        }
        LogUtils.info("AppListGetTask", " run end");
    }
}
