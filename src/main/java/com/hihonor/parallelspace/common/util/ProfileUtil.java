package com.hihonor.parallelspace.common.util;

import parallel.LogUtils;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.os.UserManagerEx;

import java.util.List;

/**
 * Profile Util
 *
 */
public class ProfileUtil {
    /**
     * INVALID_USER_ID
     */
    public static final int INVALID_USER_ID = -10000;

    /**
     * MAIN_USER_ID
     */
    public static final int MAIN_USER_ID = 0;

    /**
     * PS_SPACE_USER_ID_MIN
     */
    public static final int PS_SPACE_USER_ID_MIN = 100;

    /**
     * PS_SPACE_USER_ID_MAX
     */
    public static final int PS_SPACE_USER_ID_MAX = 120;

    private static final String TAG = "ProfileUtil";

    /**
     * get cloned profile user id
     *
     * @param context Context
     * @return cloned profile user id
     */
    public static int getClonedProfileUserId(Context context) {
        // A null context gives INVALID_USER_ID, the same value as "no cloned profile found".
        if (context == null) {
            return INVALID_USER_ID;
        }
        UserManager userManager = UserManagerEx.get(context);
        List<UserInfoEx> userInfos = UserManagerEx.getUsers(userManager);
        // The first cloned profile in getUsers order is returned, and any later one is ignored.
        for (UserInfoEx userInfo : userInfos) {
            if (userInfo.isClonedProfile()) {
                return userInfo.getUserInfoId();
            }
        }
        return INVALID_USER_ID;
    }

    /**
     * get UserHandle of ParallelSpace.
     * the UserHandle is allowed to be INVALID_USER_ID
     *
     */
    public static UserHandle getParallelSpaceHandle(Context context) {
        // When no parallel space exists, this builds a handle for INVALID_USER_ID, and callers
        // must accept that.
        return UserHandleEx.getUserHandle(getParallelSpaceUserId(context));
    }

    /**
     * get the user id of ParallelSpace.
     *
     * @return if param is NULL or ParallelSpace is not exist, return INVALID_USER_ID.
     */
    public static int getParallelSpaceUserId(Context context) {
        if (context == null) {
            return INVALID_USER_ID;
        }
        UserManager userManager = UserManagerEx.get(context);
        List<UserInfoEx> userInfos = UserManagerEx.getUsers(userManager);
        for (UserInfoEx userInfo : userInfos) {
            // The first user whose id falls in the parallel-space range is returned, and later
            // matches are ignored.
            if (isParallelSpaceUserId(userInfo.getUserInfoId())) {
                return userInfo.getUserInfoId();
            }
        }
        return INVALID_USER_ID;
    }

    //check whether the current user is the main space
    public static boolean isMainSpace(Context context) {
        // The context is not read. Only the calling process's user id decides.
        return UserHandleEx.myUserId() == MAIN_USER_ID;
    }

    //check whether ParallelSpace is running
    public static boolean isPSRunning(Context context) {
        UserManager userManager = UserManagerEx.get(context);
        if (userManager == null) {
            LogUtils.error(TAG, "check isPSRunning, get UserManager fail");
            return false;
        }
        return userManager.isUserRunning(getParallelSpaceHandle(context));
    }

    /**
     * check whether is the ParallelSpace-user.
     *
     * @return true if the current user is the ParallelSpace user
     */
    public static boolean isParallelSpace(Context context) {
        // When no parallel space exists, the current id is compared against INVALID_USER_ID.
        return UserHandleEx.myUserId() == getParallelSpaceUserId(context);
    }

    /**
     * check if ParallelSpace is exist
     */
    public static boolean isParallelSpaceExist(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "isParallelSpaceExist context is null");
            return false;
        }
        return getParallelSpaceUserId(context) != INVALID_USER_ID;
    }

    /**
     * The range is half-open, [100, 120): ids 100 through 119 match, and 120 does not.
     */
    public static boolean isParallelSpaceUserId(int userId) {
        return userId >= PS_SPACE_USER_ID_MIN && userId < PS_SPACE_USER_ID_MAX;
    }

    public static boolean isSupportSimCard(@NonNull Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            // A missing telephony service is treated as SIM-capable, so getPreloadedApps keeps its
            // modem-dependent apps.
            return true;
        }
        return telephonyManager.getActiveModemCount() > 0;
    }
}
