// Stand-in for the vendor framework's UserManager extension: hands on to android.os.UserManager.
package com.hihonor.android.os;

import android.content.Context;
import android.content.pm.UserInfo;
import android.os.UserHandle;
import android.os.UserManager;

import com.hihonor.android.content.pm.UserInfoEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * User list, profile creation and removal, and restrictions, answered by {@link UserManager}.
 * The profile is created as a managed profile of the calling user, the profile type whose
 * start and stop {@link UserManager#requestQuietModeEnabled} answers (see ActivityManagerEx);
 * the system picks its id and flags, so the caller's flags are not applied.
 */
public final class UserManagerEx {
    private UserManagerEx() {
    }

    public static UserManager get(Context context) {
        return context.getSystemService(UserManager.class);
    }

    public static List<UserInfoEx> getUsers(UserManager userManager) {
        List<UserInfoEx> users = new ArrayList<>();
        for (UserInfo userInfo : userManager.getUsers()) {
            users.add(new UserInfoEx(userInfo));
        }
        return users;
    }

    /**
     * Creates a profile of the calling user; null when the system refuses (for example when it
     * holds as many users as it supports).
     */
    public static UserInfoEx createProfileForUser(UserManager userManager, String name, int flags,
            int parentUserId) {
        UserHandle handle = userManager.createProfile(name, UserManager.USER_TYPE_PROFILE_MANAGED,
                Collections.emptySet());
        if (handle == null) {
            return null;
        }
        return new UserInfoEx(userManager.getUserInfo(handle.getIdentifier()));
    }

    public static boolean removeUser(UserManager userManager, int userId) {
        return userManager.removeUser(userId);
    }

    public static void setUserRestriction(UserManager userManager, String key, boolean value,
            UserHandle userHandle) {
        userManager.setUserRestriction(key, value, userHandle);
    }

    public static boolean hasUserRestriction(UserManager userManager, String key, UserHandle userHandle) {
        return userManager.hasUserRestriction(key, userHandle);
    }
}
