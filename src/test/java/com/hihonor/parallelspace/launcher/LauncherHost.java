package com.hihonor.parallelspace.launcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.UserInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;

import com.hihonor.parallelspace.common.util.SharedPreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowUserManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import parallel.DataManager;
import parallel.EventReporter;
import parallel.GridManager;
import parallel.LauncherManager;
import parallel.WallpaperCache;

/**
 * The phone as the desktop tests need it, set up through Robolectric's shadows: a running space
 * user, its launcher activities, the Settings entry of the main user, a secure lock screen; and the
 * desktop started as the entry screen starts it.
 */
public final class LauncherHost {
    static final int SPACE_USER = 100;

    private LauncherHost() {
    }

    /**
     * Robolectric runs all tests in one process: the desktop's process-wide singletons start
     * afresh for each test, as in a new process, once its worker threads have finished what an
     * earlier test left them; and no drag is left running.
     */
    public static void resetDesktop() throws InterruptedException {
        drain(LauncherManager.loaderHandler);
        drain(WallpaperCache.backgroundHandler);
        LauncherManager.instance = null;
        DataManager.instance = null;
        GridManager.instance = null;
        WallpaperCache.instance = null;
        EventReporter.dragInProgress = false;
        // The phone's /data partition, with room: the desktop saves its order only then.
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", context().getDataDir());
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A space user that exists, is marked open and runs.
     */
    public static UserHandle addRunningSpace() {
        UserManager userManager = context().getSystemService(UserManager.class);
        // The space is a managed profile of the main user, as the host creates it.
        shadowOf(userManager).addProfile(0, SPACE_USER, "space",
                UserInfo.FLAG_PROFILE | UserInfo.FLAG_MANAGED_PROFILE);
        UserHandle space = UserHandle.of(SPACE_USER);
        shadowOf(userManager).setUserState(space, ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        Settings.Secure.putInt(context().getContentResolver(), "parallel_space_status", 1);
        addApp(Process.myUserHandle(), "com.android.settings", "com.android.settings.Settings", "Settings");
        return space;
    }

    /**
     * A launcher activity of the user, as LauncherApps lists it.
     */
    public static void addApp(UserHandle user, String packageName, String className, String label) {
        ActivityInfo activityInfo = new ActivityInfo();
        activityInfo.packageName = packageName;
        activityInfo.name = className;
        activityInfo.nonLocalizedLabel = label;
        activityInfo.applicationInfo = new ApplicationInfo();
        activityInfo.applicationInfo.packageName = packageName;
        activityInfo.applicationInfo.nonLocalizedLabel = label;
        LauncherActivityInfoInternal internal = new LauncherActivityInfoInternal(activityInfo,
                new IncrementalStatesInfo(false, 1f, 0), user);
        LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context()),
                ClassParameter.from(LauncherActivityInfoInternal.class, internal));
        shadowOf(context().getSystemService(LauncherApps.class)).addActivity(user, info);
    }

    /**
     * An app the main user has installed, with its launcher activity.
     */
    public static void installMainUserApp(String packageName, String className, String label) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context().getPackageManager()).installPackage(packageInfo);
        addApp(Process.myUserHandle(), packageName, className, label);
    }

    /**
     * The app's task as the system lists it, with the given activity at its base.
     */
    static ActivityManager.AppTask ownTask(Class<?> baseActivity) {
        ActivityManager activityManager = context().getSystemService(ActivityManager.class);
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.taskId = 7;
        task.baseIntent = new Intent(context(), baseActivity);
        shadowOf(activityManager).setRecentTasks(List.of(task));
        ActivityManager.AppTask appTask = ShadowAppTask.newInstance();
        shadowOf(appTask).setTaskInfo(task);
        shadowOf(activityManager).setAppTasks(List.of(appTask));
        return appTask;
    }

    public static void setSecureLockScreen() {
        KeyguardManager keyguardManager = context().getSystemService(KeyguardManager.class);
        shadowOf(keyguardManager).setIsKeyguardSecure(true);
        shadowOf(keyguardManager).setIsDeviceSecure(true);
    }

    /**
     * The desktop has started before: no shortcut to pin, and this system version is known.
     */
    public static void markFirstRunDone() {
        SharedPreferences prefs = context().getSharedPreferences("ParallelSpaceLauncher", 0);
        prefs.edit().putBoolean("launcherStatus", true).commit();
        // The loader takes a new system version for a first start and keeps out unknown apps.
        SharedPreferenceUtil.setSystemFullVersion(prefs);
    }

    /**
     * The desktop, started as the entry screen starts it, once its apps are loaded.
     */
    public static ActivityController<ParallelSpaceLauncherActivity> startDesktop() throws InterruptedException {
        Intent intent = new Intent(context(), ParallelSpaceLauncherActivity.class)
                .putExtra("fromActivity", "fromLauncher").putExtra("startNow", true);
        ActivityController<ParallelSpaceLauncherActivity> controller =
                Robolectric.buildActivity(ParallelSpaceLauncherActivity.class, intent).setup();
        waitForLoader();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller;
    }

    /**
     * Waits until the loader thread has run everything posted to it so far.
     */
    public static void waitForLoader() throws InterruptedException {
        drain(LauncherManager.loaderHandler);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the wallpaper thread has run everything posted to it so far.
     */
    public static void waitForWallpaper() throws InterruptedException {
        drain(WallpaperCache.backgroundHandler);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drain(Handler worker) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        worker.post(latch::countDown);
        assertTrue(latch.await(20, TimeUnit.SECONDS));
    }
}
