/*
 * Sets up and maintains the parallel-space user from the main app. It removes the user, enables
 * components inside it, installs preloaded packages, applies user restrictions, copies selected
 * settings from user 0 and registers the file-encryption secret. One instance is created lazily
 * through InstanceHolder and owns a started HandlerThread whose Handler runs delayed work in
 * order. Each method acts on the user id or handle from SpaceUtils. Several lists come from
 * different resource arrays depending on ApplicationUtil.isChinaArea.
 */
package parallel;

import com.hihonor.parallelspace.common.util.ResGtaAppListUtil;
import com.hihonor.parallelspace.common.util.ApplicationUtil;
import com.hihonor.parallelspace.common.util.SharedPreferenceUtil;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.UserHandle;
import android.os.UserManager;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.launcher.ParallelLauncherGuideActivity;
import com.hihonor.parallelspace.spacemanager.HuksTaClient;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public final class MidUserManager {
    public static final Object LOCK = new Object();

    public final Context context;

    public final HandlerThread workThread = new HandlerThread("workThread");

    public final PackageManager packageManager;

    public final Handler workHandler;

    /**
     * The instance is built when InstanceHolder is first used, and JVM class initialization makes
     * that happen once.
     */
    public static final class InstanceHolder {
        public static final MidUserManager instance = new MidUserManager();
    }

    /**
     * GlobalContext.setContext must have run before this; a null themed context fails here at
     * getPackageManager. The thread is started before its looper is read, since getLooper needs a
     * running thread.
     */
    public MidUserManager() {
        this.context = GlobalContext.getThemedAppContext();
        this.packageManager = this.context.getPackageManager();
        this.workThread.start();
        this.workHandler = new Handler(this.workThread.getLooper());
    }

    /**
     * The callback is cast to GuideProgressCallback, so any other ProgressCallback throws
     * ClassCastException. After reporting, if the parallel space exists, a DelayedActionRunnable
     * with argument 15 is posted to the work thread to run about two seconds later.
     */
    public static void reportProgress(MidUserManager midUserManager, ProgressCallback callback, int progress) {
        ((ParallelLauncherGuideActivity.GuideProgressCallback) callback).onProgress(progress);
        if (SpaceUtils.isParallelSpaceExist(midUserManager.context)) {
            midUserManager.workHandler.postDelayed(new DelayedActionRunnable(midUserManager, 15), 2000L);
        }
    }

    /**
     * Returns -1 without a context, 0 when UserManagerEx.removeUser succeeds and 5 when it fails.
     */
    public final int removeUser() {
        if (this.context == null) {
            return -1;
        }
        UserManager userManager = UserManagerEx.get(this.context);
        int parallelUserId = SpaceUtils.getParallelUserId(this.context);
        LogUtils.info("MidUserManager", "to remove user:" + parallelUserId);
        boolean results = UserManagerEx.removeUser(userManager, parallelUserId);
        return results ? 0 : 5;
    }

    /**
     * Each entry has the form package/class, and entries that do not split into exactly two parts
     * are skipped. Every receiver is set to state 1 through a package manager from a context
     * created as the parallel user. If that context cannot be created, nothing is changed.
     */
    public final void enableReceivers() {
        String[] receiverList;
        if (ApplicationUtil.isChinaArea()) {
            receiverList = this.context.getResources().getStringArray(R.array.enabled_receivers);
        } else {
            receiverList = this.context.getResources().getStringArray(R.array.enabled_receivers_overseas);
        }
        try {
            Context userContext = ContextEx.createPackageContextAsUser(this.context, this.context.getPackageName(), 0, SpaceUtils.getParallelUserHandle(this.context));
            for (String s : receiverList) {
                String[] component = s.split("/");
                if (component.length == 2) {
                    ComponentName componentName = new ComponentName(component[0], component[1]);
                    setComponentState(componentName, userContext.getPackageManager(), 1);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error("MidUserManager", "set component enabled ERROR");
        }
    }

    /**
     * Installs two groups into the parallel user. The main list comes from ResGtaAppListUtil in
     * the China area and from a resource array elsewhere. A package is dropped when its boolean in
     * the ParallelSpaceLauncher preferences is false; a missing key counts as true and keeps it.
     * The set also removes duplicates. The GMS list is then filtered to the packages
     * ApplicationUtil.isSystemApp accepts and installed separately.
     */
    public final void fixPreloadApps() {
        String[] preloadArray;
        if (ApplicationUtil.isChinaArea()) {
            ArrayList preloadApps = ResGtaAppListUtil.getPreloadedApps(this.context);
            preloadArray = (String[]) preloadApps.toArray(new String[0]);
        } else {
            preloadArray = this.context.getResources().getStringArray(R.array.preloaded_apps_overseas);
        }
        if (preloadArray != null) {
            SharedPreferences preloadSp = this.context.getSharedPreferences("ParallelSpaceLauncher", Context.MODE_PRIVATE);
            HashSet<String> preloadSet = new HashSet<>(Arrays.asList(preloadArray));
            if (preloadSp != null) {
                for (String str : preloadArray) {
                    String tag = SharedPreferenceUtil.TAG;
                    if (str != null && !preloadSp.getBoolean(str, true)) {
                        preloadSet.remove(str);
                    }
                }
                preloadArray = (String[]) preloadSet.toArray(new String[0]);
            }
        }
        installPreloadApps(preloadArray);
        String[] gmsArray = this.context.getResources().getStringArray(R.array.preloaded_apps_gms);
        ArrayList gmsList = new ArrayList();
        for (String str2 : gmsArray) {
            if (ApplicationUtil.isSystemApp(this.context, str2, 0)) {
                gmsList.add(str2);
            }
        }
        installPreloadApps((String[]) gmsList.toArray(new String[0]));
    }

    /**
     * Installs, as existing packages for the parallel user, only those not yet installed there.
     * Empty input or a parallel id of -10000 does nothing. For example, input {a, b, c} with b
     * already installed installs a and c. A package that fails is logged and the loop continues.
     */
    public final void installPreloadApps(String[] appsArray) {
        if (appsArray == null || appsArray.length == 0) {
            return;
        }
        HashSet<String> appsSet = new HashSet<>(Arrays.asList(appsArray));
        int parallelId = SpaceUtils.getParallelUserId(this.context);
        if (parallelId == -10000) {
            return;
        }
        // Package names already installed for the parallel user, gathered through KeyExtractor(4),
        // are subtracted from the requested set.
        Set packageNames = (Set) PackageManagerEx.getInstalledPackagesAsUser(this.packageManager, 0, parallelId).stream().map(new KeyExtractor(4)).collect(Collectors.toSet());
        appsSet.removeAll(packageNames);
        if (appsSet.isEmpty()) {
            return;
        }
        LogUtils.info("MidUserManager", "need add pkgs to preload list:" + appsSet.toString());
        for (String packageName : appsSet) {
            try {
                PackageManagerEx.installExistingPackageAsUser(this.packageManager, packageName, parallelId);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.error("MidUserManager", "fixPreloadPkgs fail, pkg:" + packageName);
            }
        }
    }

    /**
     * One list is set and then the other cleared, so a restriction named in both arrays ends up
     * cleared.
     */
    public final void applyRestrictions() {
        LogUtils.info("MidUserManager", "set parallel space restriction");
        String[] setArray = ApplicationUtil.isChinaArea() ? this.context.getResources().getStringArray(R.array.restrictions_to_set) : this.context.getResources().getStringArray(R.array.restrictions_to_set_overseas);
        setUserRestrictions(setArray, true);
        LogUtils.info("MidUserManager", "unset parallel space restriction");
        String[] unsetArray = ApplicationUtil.isChinaArea() ? this.context.getResources().getStringArray(R.array.restrictions_to_unset) : this.context.getResources().getStringArray(R.array.restrictions_to_unset_overseas);
        setUserRestrictions(unsetArray, false);
    }

    /**
     * Applies each named restriction to the parallel user with the given flag; an empty array
     * changes nothing.
     */
    public final void setUserRestrictions(String[] restrictions, boolean isSetFlag) {
        LogUtils.info("MidUserManager", "set parallel space restriction");
        UserManager userManager = UserManagerEx.get(this.context);
        UserHandle parallelUserHandle = SpaceUtils.getParallelUserHandle(this.context);
        for (String str : restrictions) {
            UserManagerEx.setUserRestriction(userManager, str, isSetFlag, parallelUserHandle);
            LogUtils.debug("MidUserManager", "setUserRestrictionUVersion set restriction:" + str + " flag");
        }
    }

    /**
     * Runs only when the parallel user id is not -10000. It sets sync_parent_sounds to 0 for that
     * user and installs the preloaded_apps_3rd packages. It then copies each listed System and
     * Secure integer setting from user 0 to the parallel user, writing 0 where user 0 has no
     * value. An empty list only logs.
     */
    public static void fixStrategyOnCreated(MidUserManager midUserManager) {
        Context secContext = midUserManager.context;
        int parallelUserId = SpaceUtils.getParallelUserId(secContext);
        if (parallelUserId != -10000) {
            SettingsEx.Secure.putIntForUser(secContext.getContentResolver(), "sync_parent_sounds", 0, parallelUserId);
            LogUtils.info("MidUserManager", "fixStrategyOnPsCreated set sync_parent_sounds 0");
            String[] gtaPreloadPackages = secContext.getResources().getStringArray(R.array.preloaded_apps_3rd);
            midUserManager.installPreloadApps(gtaPreloadPackages);
            String[] syncMainSpaceSettingSystemIntArray = secContext.getResources().getStringArray(R.array.sync_main_space_setting_system_int_list);
            if (syncMainSpaceSettingSystemIntArray != null && syncMainSpaceSettingSystemIntArray.length != 0) {
                for (String str : syncMainSpaceSettingSystemIntArray) {
                    int intForUser = SettingsEx.System.getIntForUser(secContext.getContentResolver(), str, 0, 0);
                    SettingsEx.System.putIntForUser(secContext.getContentResolver(), str, intForUser, SpaceUtils.getParallelUserId(secContext));
                }
            } else {
                LogUtils.info("MidUserManager", "no setting item need to sync");
            }
            String[] syncMainSpaceSettingSecureIntArray = secContext.getResources().getStringArray(R.array.sync_main_space_setting_secure_int_list);
            if (syncMainSpaceSettingSecureIntArray != null && syncMainSpaceSettingSecureIntArray.length != 0) {
                for (String str2 : syncMainSpaceSettingSecureIntArray) {
                    int intForUser = SettingsEx.Secure.getIntForUser(secContext.getContentResolver(), str2, 0, 0);
                    SettingsEx.Secure.putIntForUser(secContext.getContentResolver(), str2, intForUser, SpaceUtils.getParallelUserId(secContext));
                }
            } else {
                LogUtils.info("MidUserManager", "no setting secure item need to sync");
            }
        }
    }

    /**
     * Returns true only when HuksTaClient yields a non-empty secret and StmProxy.addUserKeyAuth
     * completes without a reflection error. A missing secret or context, or either caught
     * exception, leaves the result false.
     */
    public static boolean initFileEncryption(MidUserManager midUserManager) {
        LogUtils.info("MidUserManager", "initFileEncryptionEnv begin");
        byte[] secret = HuksTaClient.getParallelSpaceSecret();
        boolean ret = false;
        if (secret != null && secret.length != 0) {
            Context context = midUserManager.context;
            if (context != null && secret.length != 0) {
                try {
                    StmProxy.addUserKeyAuth(context, secret);
                    ret = true;
                } catch (IllegalAccessException e) {
                    LogUtils.error("StmProxy", "invoke addUserKeyAuth error:" + e.getMessage());
                } catch (InvocationTargetException e2) {
                    LogUtils.error("StmProxy", "invoke addUserKeyAuth error:" + e2.getMessage());
                }
            }
            LogUtils.info("MidUserManager", "init file encryption " + (ret ? "success" : "fail"));
        } else {
            LogUtils.error("MidUserManager", "get parallel space secret is null");
        }
        return ret;
    }

    /**
     * Parses entries the same way as enableReceivers but applies the caller's state. An entry
     * pkg/cls becomes ComponentName(pkg, cls), while pkg/a/b is ignored.
     */
    public final void setComponentStates(String[] components, int componentState) {
        try {
            Context context = ContextEx.createPackageContextAsUser(this.context, this.context.getPackageName(), 0, SpaceUtils.getParallelUserHandle(this.context));
            for (String str : components) {
                String[] data = str.split("/");
                if (data.length == 2) {
                    ComponentName componentName = new ComponentName(data[0], data[1]);
                    setComponentState(componentName, context.getPackageManager(), componentState);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error("MidUserManager", "set component enabled ERROR");
        }
    }

    /**
     * An unknown component throws IllegalArgumentException, which is logged as a warning so the
     * caller's loop continues with the remaining components.
     */
    public static void setComponentState(ComponentName componentName, PackageManager pm, int componentState) {
        try {
            pm.setComponentEnabledSetting(componentName, componentState, 0);
            LogUtils.info("MidUserManager", "set comp :" + componentName + " ,state:" + componentState);
        } catch (IllegalArgumentException e) {
            LogUtils.warn("MidUserManager", "invalid comp :" + componentName + ",do nothing");
        }
    }
}
