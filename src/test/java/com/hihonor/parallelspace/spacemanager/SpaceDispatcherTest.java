package com.hihonor.parallelspace.spacemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;

import com.hihonor.parallelspace.common.util.ApplicationUtil;
import com.hihonor.parallelspace.spacemanager.interfaces.UserMgrResultCb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import parallel.SpaceUtils;

/**
 * The space's lifecycle through SpaceDispatcher: the space user is created (id 100, with its
 * master key in the TEE stand-in) with the preloaded apps the device has, started, stopped and
 * removed, and the settings keys are written as the code says.
 */
@RunWith(RobolectricTestRunner.class)
public class SpaceDispatcherTest {
    private static final int SPACE_USER_ID = 100;

    @Test
    public void createsStartsStopsAndRemovesTheSpace() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        UserManager userManager = context.getSystemService(UserManager.class);
        UserHandle space = UserHandle.of(SPACE_USER_ID);
        SpaceDispatcher dispatcher = SpaceDispatcher.Holder.INSTANCE;
        // The device has the third-party app that a new space gets, but not the other one listed.
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.android.chrome";
        browser.applicationInfo = new ApplicationInfo();
        browser.applicationInfo.packageName = browser.packageName;
        shadowOf(context.getPackageManager()).installPackage(browser);

        int[] created = {Integer.MIN_VALUE};
        CountDownLatch done = new CountDownLatch(1);
        assertTrue(dispatcher.createPSpace(new UserMgrResultCb() {
            @Override
            public void onSuccess(int userId) {
                created[0] = 0;
                done.countDown();
            }

            @Override
            public void onFail(int errorCode) {
                created[0] = errorCode;
                done.countDown();
            }
        }));
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(0, created[0]);
        assertEquals(SPACE_USER_ID, SpaceUtils.getParallelUserId(context));
        assertFalse(userManager.isUserRunning(space));
        assertEquals(1, Settings.Secure.getInt(resolver, "parallel_space_new_user_status", 0));
        assertTrue(ApplicationUtil.appExistAsUser(context, "com.android.chrome", SPACE_USER_ID));

        assertEquals(0, dispatcher.openPSpace());
        assertTrue(userManager.isUserRunning(space));
        assertEquals(SPACE_USER_ID, Settings.Secure.getInt(resolver, "parallel_space_userid", -10000));

        assertTrue(dispatcher.closePSpace());
        assertFalse(userManager.isUserRunning(space));

        assertEquals(0, dispatcher.deletePSpace());
        assertFalse(SpaceUtils.isParallelSpaceExist(context));
        // With the user and its master key gone, the space cannot be started again.
        assertEquals(-1, dispatcher.openPSpace());
    }
}
