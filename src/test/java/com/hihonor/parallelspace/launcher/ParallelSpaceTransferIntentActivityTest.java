/*
 * Checks with Robolectric that the trampoline activity, once built through create, start and
 * resume, starts the entry screen in a new task with fixed extras, and finishes itself after being
 * paused and stopped.
 */
package com.hihonor.parallelspace.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The trampoline another app starts: it hands the entry to the entry screen and goes.
 */
@RunWith(RobolectricTestRunner.class)
public class ParallelSpaceTransferIntentActivityTest {
    @Test
    public void forwardsToTheEntryScreenAndFinishesWhenCovered() {
        ActivityController<ParallelSpaceTransferIntentActivity> controller =
                Robolectric.buildActivity(ParallelSpaceTransferIntentActivity.class).setup();

        // getNextStartedActivity hands back the earliest recorded start and removes it, so a start
        // made before the entry screen would fail the class-name check.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("fromTransferIntentActivity", next.getStringExtra("fromActivity"));
        assertEquals(-1, next.getIntExtra("authType", 0));
        assertTrue(next.getBooleanExtra("skipAuth", false));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Pausing and then stopping plays the entry screen covering the trampoline; finishing is
        // asserted only after that.
        controller.pause().stop();
        assertTrue(controller.get().isFinishing());
    }
}
