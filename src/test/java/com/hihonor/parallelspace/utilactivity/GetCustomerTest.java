/*
 * Tests the turn-on prompt GetCustomer. Two intent extras name the Secure setting keys where it
 * keeps the cancel count and the last cancel time. Each cancel raises the count and stores the
 * current time in milliseconds. Two cancels within 24 hours make the next start finish without a
 * dialog. Checking not_remind stores -1, and accepting starts the next screen with key_create_from
 * set to "1".
 */
package com.hihonor.parallelspace.utilactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.icu.util.Calendar;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;

import com.hihonor.parallelspace.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The turn-on prompt another app starts, naming in its extras the Settings keys that hold the
 * cancel count and the last cancel time.
 */
@RunWith(RobolectricTestRunner.class)
public class GetCustomerTest {
    /**
     * The key names are passed in the extras, and the activity writes under whichever names it
     * receives.
     */
    private static final String COUNT_KEY = "customer_cancel_count_test";

    private static final String TIME_KEY = "customer_cancel_time_test";

    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private GetCustomer start() {
        // customer_cancel names the count key and customer_cancel_time names the time key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetCustomer.class)
                .putExtra("customer_cancel", COUNT_KEY)
                .putExtra("customer_cancel_time", TIME_KEY);
        return Robolectric.buildActivity(GetCustomer.class, intent).setup().get();
    }

    /** The device's wall clock, as the app reads it. */
    private static long deviceNow() {
        return Calendar.getInstance().getTimeInMillis();
    }

    private AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The newest dialog must actually be on screen, not just created.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void cancelCountsAndStoresTheTimeAndTwoCancelsSilenceADay() {
        GetCustomer first = start();
        // Cancelling finishes the activity, sets the count for user 0 to 1 and stores the time in
        // milliseconds as a string.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());
        assertEquals(1, Settings.Secure.getIntForUser(resolver, COUNT_KEY, -1, 0));
        long stored = Long.parseLong(Settings.Secure.getStringForUser(resolver, TIME_KEY, 0));
        // The stored time must be within a minute of the device clock.
        assertTrue(Math.abs(deviceNow() - stored) < 60_000L);

        start();
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second cancel raises the count to 2.
        assertEquals(2, Settings.Secure.getIntForUser(resolver, COUNT_KEY, -1, 0));

        // Two cancels within 24 hours: the third start shows nothing.
        ShadowAlertDialog.reset();
        // After the dialog reset, getLatestAlertDialog stays null unless a new dialog appears. The
        // third start finishes at once.
        GetCustomer third = start();
        assertTrue(third.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A day later the prompt is back.
        Settings.Secure.putStringForUser(resolver, TIME_KEY,
                Long.toString(deviceNow() - 25 * 3600_000L), 0);
        // The stored time is 25 h back, which is 90,000,000 ms, more than a day of 86,400,000 ms,
        // so the prompt shows again even with a count of 2.
        start();
        dialog();
    }

    @Test
    public void dontRemindSetsTheCountToMinusOne() {
        GetCustomer customer = start();
        AlertDialog dialog = dialog();
        ((CheckBox) dialog.findViewById(R.id.not_remind)).setChecked(true);
        // With not_remind checked, cancelling writes -1 instead of raising the count.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The read defaults to 0, so -1 can only come from the activity's write.
        assertEquals(-1, Settings.Secure.getIntForUser(resolver, COUNT_KEY, 0, 0));
        assertTrue(customer.isFinishing());
    }

    @Test
    public void turnOnOpensTheSpaceFromThePrompt() {
        GetCustomer customer = start();
        // Accepting starts the next activity with key_create_from "1" and finishes the prompt.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(customer).getNextStartedActivity();
        assertEquals("1", started.getStringExtra("key_create_from"));
        assertTrue(customer.isFinishing());
    }
}
