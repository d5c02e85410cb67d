package com.hihonor.parallelspace.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.hihonor.parallelspace.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import parallel.SpaceUtils;

/**
 * The creation guide, as the settings guide's open button starts it: it creates the space user,
 * marks the space open, starts it and enters the desktop.
 */
@RunWith(RobolectricTestRunner.class)
public class ParallelLauncherGuideActivityTest {
    @Test
    public void createsTheSpaceAndEntersItsDesktop() throws Exception {
        Intent intent = new Intent().putExtra("key_create_from", "settings").putExtra("startNow", true)
                .putExtra("enterCreate", true);
        ParallelLauncherGuideActivity activity =
                Robolectric.buildActivity(ParallelLauncherGuideActivity.class, intent).setup().get();
        // The space user is created and started on the app's own threads while the guide plays.
        Wait.until("the guide to enter the desktop", Duration.ofSeconds(1), activity::isFinishing);

        assertTrue(SpaceUtils.isParallelSpaceExist(activity));
        assertEquals(1, Settings.Secure.getInt(activity.getContentResolver(), "parallel_space_status", 0));
        assertEquals(ParallelSpaceLauncherActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
