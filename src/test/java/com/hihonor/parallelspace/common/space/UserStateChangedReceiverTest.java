/*
 * Checks, through real broadcasts run on the main looper, that a screen built on RingBaseActivity
 * gets a state code for each event about the user stored in parallel_space_userid and none for
 * other users. The test seeds that setting, creates the screen so its receiver is registered, and
 * then sends added, started and stopped events; RecordingActivity keeps what reaches
 * onUserStateChanged. A stop or a removal of the space user sets the setting to -10000, so the
 * test puts 101 back before the removal to see that step reset it on its own.
 */
package com.hihonor.parallelspace.common.space;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.hihonor.parallelspace.launcher.RingBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The user-state receiver every screen registers passes the space user's changes to the
 * screen and resets parallel_space_userid when that user stops or goes; other users are ignored.
 */
@RunWith(RobolectricTestRunner.class)
public class UserStateChangedReceiverTest {
    /**
     * A screen of the app that keeps the states the receiver hands it.
     */
    public static class RecordingActivity extends RingBaseActivity {
        /**
         * States in the order the screen was told them, compared whole by the assertions below.
         */
        final List<Integer> states = new ArrayList<>();

        @Override
        public void onUserStateChanged(int state) {
            states.add(state);
        }
    }

    @Test
    public void spaceUserChangesReachTheScreenAndResetTheUserId() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        // Seeded before the screen is created, so user 101 counts as the space user from the first
        // broadcast on.
        Settings.Secure.putInt(resolver, "parallel_space_userid", 101);
        RecordingActivity screen = Robolectric.buildActivity(RecordingActivity.class).create().get();

        send(context, Intent.ACTION_USER_ADDED, 101);
        send(context, Intent.ACTION_USER_STARTED, 101);
        // User 10 is not the space user, so this stop adds no state and leaves the setting as it
        // was: added gave 0 and started gave 2.
        send(context, Intent.ACTION_USER_STOPPED, 10);
        assertEquals(List.of(0, 2), screen.states);
        assertEquals(101, Settings.Secure.getInt(resolver, "parallel_space_userid", 0));

        send(context, Intent.ACTION_USER_STOPPED, 101);
        assertEquals(List.of(0, 2, 3), screen.states);
        assertEquals(-10000, Settings.Secure.getInt(resolver, "parallel_space_userid", 0));

        // Put back because the stop above already cleared it; without this the removal's own reset
        // could not be told from the earlier one.
        Settings.Secure.putInt(resolver, "parallel_space_userid", 101);
        send(context, Intent.ACTION_USER_REMOVED, 101);
        assertEquals(List.of(0, 2, 3, 1), screen.states);
        assertEquals(-10000, Settings.Secure.getInt(resolver, "parallel_space_userid", 0));
    }

    private static void send(Context context, String action, int userId) {
        context.sendBroadcast(new Intent(action).putExtra(Intent.EXTRA_USER_HANDLE, userId));
        // sendBroadcast only queues delivery under Robolectric, so the main looper is run to let
        // the receiver act before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
