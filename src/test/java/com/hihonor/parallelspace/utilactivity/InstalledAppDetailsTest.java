/*
 * Starts InstalledAppDetails with an app-details intent under Robolectric and checks what it
 * launches. When the calling uid belongs to a profile user, the activity must hand off to the
 * system manager's permission screen in a separate new task and then finish. Otherwise it must
 * start nothing and still finish. Each test sets up the users first and then calls start().
 */
package com.hihonor.parallelspace.utilactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.UserInfo;
import android.net.Uri;
import android.os.Process;
import android.os.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

/**
 * App details asked for inside the space open the permission manager as the space user.
 */
@RunWith(RobolectricTestRunner.class)
public class InstalledAppDetailsTest {
    /**
     * Builds the activity with the settings action and a package URI, and runs it through setup()
     * to the resumed state, so its startup code sees the intent before the test looks at the
     * result.
     */
    private static InstalledAppDetails start() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                Uri.parse("package:com.example.app"));
        return Robolectric.buildActivity(InstalledAppDetails.class, intent).setup().get();
    }

    @Test
    public void insideTheSpaceOpensThePermissionManager() {
        // Adds user 101 with the profile flag, the kind of user the space runs as.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UserManager.class))
                .addUser(101, "space", UserInfo.FLAG_PROFILE);
        // The app runs as the space user 101.
        ShadowBinder.setCallingUid(101 * 100000 + Process.myUid() % 100000);
        // The calling uid set above is read as userId × 100000 + app id, so the activity sees user
        // 101 running this app's own app id.
        InstalledAppDetails activity = start();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("hihonor.intent.action.HSM_PERMISSION_MANAGER", started.getAction());
        assertEquals("com.hihonor.systemmanager", started.getPackage());
        // Only the two launch flags are masked out and compared, so any other flags on the intent
        // don't affect the result.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK,
                started.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void outsideTheSpaceOpensNothing() {
        // There is no profile user and the calling uid is the default one, so the activity runs
        // outside the space.
        InstalledAppDetails activity = start();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
