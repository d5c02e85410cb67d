/*
 * Filters package names for a TransApkTask and records results in the task's shared failApks and
 * successApks; mode picks one of three checks. Mode 0 and the default branch query the parallel
 * user when userType is MAIN_USER and user 0 otherwise, while mode 1 queries the opposite user.
 * Mode 0 keeps packages installed on its user. Mode 1 keeps packages not yet installed on its
 * user. The default branch keeps non-system apps plus system apps on the allowed list.
 */
package parallel;

import android.content.Context;
import android.content.pm.PackageManager;

import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.parallelspace.common.util.ApplicationUtil;
import com.hihonor.parallelspace.spacemanager.SpaceDispatcher;
import com.hihonor.parallelspace.spacemanager.MidPackageManager.TransApkTask;

import java.util.HashSet;
import java.util.function.Predicate;

public final class AppFilterPredicate implements Predicate<String> {
    
    /**
     * Chooses the branch in test: 0 and 1 pick the two presence checks, and any other value runs
     * the system-app check.
     */
    public final int mode;
    /**
     * Task whose context and userType test reads and whose failApks and successApks it fills.
     */
    public final TransApkTask state;

    public AppFilterPredicate(TransApkTask transApkTask, int i) {
        this.mode = i;
        this.state = transApkTask;
    }

    /**
     * test also writes into the task's failApks and successApks. Running it twice on one package
     * records the outcome twice.
     */
    @Override 
    public final boolean test(String obj) {
        int userId;
        TransApkTask transApkTask = this.state;
        switch (this.mode) {
            case 0:
                String str = (String) obj;
                // Example: with userType MAIN_USER, a package not found for the parallel user is
                // put in failApks with code 105 and the method returns false.
                if (transApkTask.userType == SpaceDispatcher.UserTypeEnum.MAIN_USER) {
                    userId = SpaceUtils.getParallelUserId(transApkTask.context);
                } else {
                    userId = 0;
                }
                Context context = transApkTask.context;
                boolean isPackageInstalledForUser = ApplicationUtil.appExistAsUser(context, str, userId);
                if (!isPackageInstalledForUser) {
                    transApkTask.failApks.put(str, 105);
                }
                return isPackageInstalledForUser;
            case 1:
                String str2 = (String) obj;
                // Mode 1 reverses the user choice. A package already present on that user goes
                // into successApks and is rejected, so only packages still missing there pass.
                if (transApkTask.userType == SpaceDispatcher.UserTypeEnum.MAIN_USER) {
                    userId = 0;
                } else {
                    userId = SpaceUtils.getParallelUserId(transApkTask.context);
                }
                boolean isPackageInstalledForUser2 = ApplicationUtil.appExistAsUser(transApkTask.context, str2, userId);
                if (isPackageInstalledForUser2) {
                    transApkTask.successApks.add(str2);
                }
                return !isPackageInstalledForUser2;
            default:
                String str3 = (String) obj;
                if (transApkTask.userType == SpaceDispatcher.UserTypeEnum.MAIN_USER) {
                    userId = SpaceUtils.getParallelUserId(transApkTask.context);
                } else {
                    userId = 0;
                }
                PackageManager packageManager = transApkTask.context.getPackageManager();
                boolean z = false;
                try {
                    // flag 1 marks a system app
                    if ((PackageManagerEx.getApplicationInfoAsUser(packageManager, str3, 512, userId).flags & 1) != 0) {
                        z = true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtils.warn("MidPackageManager", "can't get app:" + e.getMessage());
                    z = true;
                }
                if (z) {
                    // Without an allowed-installer list, getAllowedSystemAppList is empty and
                    // nothing is allowed.
                    boolean isAllowInstall = ApplicationUtil.getAllowedSystemAppList().contains(str3);
                    if (isAllowInstall) {
                        return true;
                    }
                    // Code 102 marks a rejected system app, kept apart from the 105 that mode 0
                    // writes for a missing package.
                    transApkTask.failApks.put(str3, 102);
                }
                return !z;
        }
    }
}
