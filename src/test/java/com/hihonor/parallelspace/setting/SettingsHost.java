package com.hihonor.parallelspace.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.UserInfo;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUserManager;

/**
 * The host's side for the settings tests: a space user (id 100, a managed profile of user 0) that
 * the system runs, as the app leaves it after creating and entering the space. Each test of a
 * class that extends it starts with that space running.
 */
public abstract class SettingsHost {
    public static final int SPACE_USER_ID = 100;

    protected final Application app = RuntimeEnvironment.getApplication();

    protected final ContentResolver resolver = app.getContentResolver();

    @Before
    public void runSpace() {
        // The screens' shared "authenticate again" flag outlives a test in the tests' one process;
        // the space has just been entered.
        ParallelSpaceSettingBaseActivity.authNeeded = false;
        ShadowUserManager userManager = shadowOf(app.getSystemService(UserManager.class));
        userManager.addProfile(0, SPACE_USER_ID, "space", UserInfo.FLAG_MANAGED_PROFILE);
        userManager.setUserState(UserHandle.of(SPACE_USER_ID), ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        Settings.Secure.putInt(resolver, "parallel_space_status", 1);
        Settings.Secure.putInt(resolver, "parallel_space_userid", SPACE_USER_ID);
    }

    /**
     * The next screen the activity started for the given class, skipping the others; null when none.
     */
    public static Intent nextStarted(Activity activity, Class<?> target) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null
                || !target.getName().equals(intent.getComponent().getClassName())));
        return intent;
    }
}
