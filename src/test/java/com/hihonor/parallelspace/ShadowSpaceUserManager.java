package com.hihonor.parallelspace;

import android.os.UserHandle;
import android.os.UserManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUserManager;

import java.util.Set;

/**
 * Test-scope host shadow (registered in robolectric.properties): the user manager gives a new
 * managed profile, the kind of user the space is, an id from 100 to 119 as the host system does,
 * and refuses one when all twenty are taken. Everything else is Robolectric's ShadowUserManager.
 */
@Implements(UserManager.class)
public class ShadowSpaceUserManager extends ShadowUserManager {
    private static final int FIRST_SPACE_USER_ID = 100;

    private static final int LAST_SPACE_USER_ID = 119;

    @Implementation
    @Override
    protected UserHandle createProfile(String name, String userType, Set<String> disallowedPackages) {
        for (int userId = FIRST_SPACE_USER_ID; userId <= LAST_SPACE_USER_ID; userId++) {
            if (getUserInfo(userId) == null) {
                addProfile(UserHandle.myUserId(), userId, name, FLAG_PROFILE | FLAG_MANAGED_PROFILE);
                getUserInfo(userId).userType = userType;
                return UserHandle.of(userId);
            }
        }
        return null;
    }
}
