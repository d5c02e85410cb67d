// Stand-in for the vendor framework's PackageManager extension: hands on to android.content.pm.PackageManager (own per-user install record).
package com.hihonor.android.content.pm;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Per-user package queries and installing an existing package for another user.
 * The packages {@link PackageManager} knows are installed for the calling user. The host's
 * PackageManager keeps a single package set and its installExistingPackageAsUser changes nothing,
 * so this class records which of those packages were installed for each other user; the per-user
 * queries answer from PackageManager filtered by that record.
 */
public final class PackageManagerEx {
    private static final Map<Integer, Set<String>> INSTALLED_FOR_USER = new HashMap<>();

    private PackageManagerEx() {
    }

    private static synchronized boolean isInstalledForUser(String packageName, int userId) {
        if (userId == UserHandle.myUserId()) {
            return true;
        }
        Set<String> packages = INSTALLED_FOR_USER.get(userId);
        return packages != null && packages.contains(packageName);
    }

    /**
     * Installs a package the device already has for the given user; returns
     * {@link PackageManager#INSTALL_SUCCEEDED}, or throws when the device does not have it.
     */
    public static int installExistingPackageAsUser(PackageManager pm, String packageName, int userId)
            throws PackageManager.NameNotFoundException {
        pm.getPackageInfo(packageName, 0);
        synchronized (PackageManagerEx.class) {
            INSTALLED_FOR_USER.computeIfAbsent(userId, key -> new HashSet<>()).add(packageName);
        }
        return PackageManager.INSTALL_SUCCEEDED;
    }

    public static List<PackageInfo> getInstalledPackagesAsUser(PackageManager pm, int flags, int userId) {
        List<PackageInfo> packages = new ArrayList<>();
        for (PackageInfo packageInfo : pm.getInstalledPackages(flags)) {
            if (isInstalledForUser(packageInfo.packageName, userId)) {
                packages.add(packageInfo);
            }
        }
        return packages;
    }

    public static ApplicationInfo getApplicationInfoAsUser(PackageManager pm, String packageName, int flags,
            int userId) throws PackageManager.NameNotFoundException {
        if (!isInstalledForUser(packageName, userId)) {
            throw new PackageManager.NameNotFoundException(packageName + " for user " + userId);
        }
        ApplicationInfo applicationInfo = new ApplicationInfo(pm.getApplicationInfo(packageName, flags));
        applicationInfo.uid = UserHandle.getUid(userId, UserHandle.getAppId(applicationInfo.uid));
        return applicationInfo;
    }

    public static List<ResolveInfo> queryIntentActivitiesAsUser(PackageManager pm, Intent intent, int flags,
            int userId) {
        List<ResolveInfo> activities = new ArrayList<>();
        for (ResolveInfo resolveInfo : pm.queryIntentActivitiesAsUser(intent, flags, userId)) {
            if (isInstalledForUser(resolveInfo.activityInfo.packageName, userId)) {
                activities.add(resolveInfo);
            }
        }
        return activities;
    }
}
