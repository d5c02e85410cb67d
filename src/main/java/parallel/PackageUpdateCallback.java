/*
 * Listens for package events and reacts only to packages in a parallel user; null or empty package
 * names are ignored. A removal goes to LauncherManager.onAppUninstalled. Added, changed, available
 * and unavailable packages all go to onItemUpdate. An added package also has clearEcmRestriction
 * called for it, with the parallel user's context. For batch events a null array drops the whole
 * event, while empty names inside it are skipped one by one.
 */
package parallel;

import android.content.pm.LauncherApps;
import android.os.UserHandle;
import android.text.TextUtils;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.securitycenter.HwPermissionManager;

/**
 * Callback for package changes in the parallel user
 */
public final class PackageUpdateCallback extends LauncherApps.Callback {

    public static boolean isEmptyPackageName(String str){
        // True for a null or zero-length name.
        return str == null || TextUtils.isEmpty(str);
    }

    /**
     * A null handle counts as invalid; otherwise the handle's user id must pass
     * SpaceUtils.isParallelUserId.
     */
    public static boolean isInvalidUser(UserHandle user) {
        if (user == null){
            return true;
        }
        return !SpaceUtils.isParallelUserId(UserHandleEx.getIdentifier(user));
    }
    @Override
    public void onPackageRemoved(String packageName, UserHandle user) {
        if (isEmptyPackageName(packageName) || isInvalidUser(user)) {
            return;
        }
        LogUtils.info("PackageUpdateCallback", "onPackageRemoved : " + packageName);
        // Only an explicit removal reaches onAppUninstalled; every other event here is routed to
        // onItemUpdate.
        LauncherManager.getInstance().onAppUninstalled(packageName);
    }

    @Override
    public void onPackageAdded(String packageName, UserHandle user) {
        if (isEmptyPackageName(packageName) || isInvalidUser(user)) {
            return;
        }
        LogUtils.info("PackageUpdateCallback", "onPackageAdded : " + packageName);
        LauncherManager.getInstance().onItemUpdate(packageName);
        LogUtils.info("PackageUpdateCallback", "clearEcmRestriction packageName = " + packageName);
        // Runs after the launcher item is refreshed, and uses the parallel user's context rather
        // than the app's own.
        HwPermissionManager.getInstance().clearEcmRestriction(GlobalContext.getParallelUserContext(), packageName);
    }

    @Override
    public void onPackageChanged(String packageName, UserHandle user) {
        if (isEmptyPackageName(packageName) || isInvalidUser(user)) {
            return;
        }
        LogUtils.info("PackageUpdateCallback", "onPackageChanged : " + packageName);
        LauncherManager.getInstance().onItemUpdate(packageName);
    }

    @Override
    public void onPackagesAvailable(String[] packageNames, UserHandle user, boolean replacing) {
        if (packageNames == null || isInvalidUser(user)){
            return;
        }
        // Each name is handled on its own; replacing appears only in the log and does not change
        // the action taken.
        for (String packageName : packageNames) {
            if (isEmptyPackageName(packageName)) {
                continue;
            }
            LogUtils.info("PackageUpdateCallback", "onPackagesAvailable : " + packageName + "; replacing " + replacing);
            LauncherManager.getInstance().onItemUpdate(packageName);
        }
    }

    @Override
    public void onPackagesUnavailable(String[] packageNames, UserHandle user, boolean replacing) {
        if (packageNames == null || isInvalidUser(user)) {
            return;
        }
        for (String packageName : packageNames) {
            if (isEmptyPackageName(packageName)) {
                continue;
            }
            LogUtils.info("PackageUpdateCallback", "onPackagesUnavailable : " + packageName + "; replacing " + replacing);
            // Unavailable packages are also sent to onItemUpdate, not onAppUninstalled.
            LauncherManager.getInstance().onItemUpdate(packageName);
        }
    }
}
