// Stand-in for the vendor framework's UserHandle extension: hands on to android.os.UserHandle.
package com.hihonor.android.os;

import android.os.UserHandle;

/**
 * User handle helpers, answered by {@link UserHandle}.
 */
public final class UserHandleEx {
    public static final UserHandle ALL = UserHandle.ALL;

    public static final UserHandle SYSTEM = UserHandle.SYSTEM;

    private UserHandleEx() {
    }

    public static int myUserId() {
        return UserHandle.myUserId();
    }

    public static UserHandle getUserHandle(int userId) {
        return UserHandle.of(userId);
    }

    public static int getIdentifier(UserHandle userHandle) {
        return userHandle.getIdentifier();
    }
}
