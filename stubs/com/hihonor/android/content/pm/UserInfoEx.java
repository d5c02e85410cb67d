// Stand-in for the vendor framework's UserInfo wrapper: hands on to android.content.pm.UserInfo.
package com.hihonor.android.content.pm;

import android.content.pm.UserInfo;

/**
 * One user of the device, as {@link UserInfo} describes it.
 */
public class UserInfoEx {
    private final UserInfo userInfo;

    public UserInfoEx(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getUserInfoId() {
        return userInfo.id;
    }

    /**
     * Whether this user is a profile of another user, as the space the app creates is.
     */
    public boolean isClonedProfile() {
        return userInfo.isProfile();
    }
}
