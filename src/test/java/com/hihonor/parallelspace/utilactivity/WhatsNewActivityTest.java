/*
 * Drives WhatsNewActivity, which shows its description in an AlertDialog, through two ways out:
 * tapping the learn-more link inside the text and pressing the neutral button. setUp writes both
 * flags as 1 for user 0, so reading 0 afterwards shows the activity cleared them. The fold type in
 * SpaceUtils decides which description format the activity fills with the learn-more string.
 */
package com.hihonor.parallelspace.utilactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.tips.TipsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import parallel.SpaceUtils;

/**
 * The what's-new dialog as the desktop starts it: its text per screen kind, the link to the
 * tips page, and the status written on the way out.
 */
@RunWith(RobolectricTestRunner.class)
public class WhatsNewActivityTest {
    /**
     * Shared by setUp and the assertions, so the flags are written and read through the same
     * resolver.
     */
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The tests read these flags back with a default of -1, so -1 means the flag was never
        // written, 1 means it is unchanged and 0 means it was cleared.
        Settings.Secure.putIntForUser(resolver, "parallel_space_whats_new_status", 1, 0);
        Settings.Secure.putIntForUser(resolver, "parallel_space_tips_red_circle", 1, 0);
    }

    @After
    public void tearDown() {
        // The fold type is a static field and outlives each test instance, so it is put back here
        // to keep the fold case from reaching later tests.
        SpaceUtils.foldScreenType = -2;
    }

    @Test
    public void learnMoreOpensTheTipsPageAndLeaving() {
        WhatsNewActivity activity = Robolectric.buildActivity(WhatsNewActivity.class).setup().get();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The text is a Spanned because the learn-more part carries a ClickableSpan, which the
        // test finds below.
        Spanned text = (Spanned) activity.desText.getText();
        String learnMore = activity.getString(R.string.learn_more_new_features_v2);
        // With no fold type set, the SIM-isolation format is expected, with the learn-more string
        // filled into it.
        assertEquals(activity.getString(R.string.text_des_whats_new_sim_isolation_format, learnMore),
                text.toString());

        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Calls the first span's onClick as a tap would, then idles the main looper so that
        // anything the click posted runs before the results are read.
        links[0].onClick(activity.desText);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TipsActivity.class.getName(), started.getComponent().getClassName());
        // Following the link clears both the red circle and the status.
        assertEquals(0, Settings.Secure.getIntForUser(resolver, "parallel_space_tips_red_circle", -1, 0));
        assertEquals(0, Settings.Secure.getIntForUser(resolver, "parallel_space_whats_new_status", -1, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void foldScreenTellsOfTheDualDesktopsAndGotItWritesTheStatus() {
        // The device answers fold type 1: a foldable.
        SpaceUtils.foldScreenType = 1;
        // With fold type 1, the dual-desktops format is used in place of the SIM-isolation one.
        WhatsNewActivity activity = Robolectric.buildActivity(WhatsNewActivity.class).setup().get();
        String learnMore = activity.getString(R.string.learn_more_new_features_v2);
        assertEquals(activity.getString(R.string.text_des_whats_new_dual_desktops_format, learnMore),
                activity.desText.getText().toString());

        // The neutral button closes the dialog; this path checks only the status flag and the
        // finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(0, Settings.Secure.getIntForUser(resolver, "parallel_space_whats_new_status", -1, 0));
    }
}
