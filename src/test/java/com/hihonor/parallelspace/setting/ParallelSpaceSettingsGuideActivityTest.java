/*
 * Drives the settings guide screen in Robolectric through three cases that follow a press of its
 * open button. With a secure lock screen, the guide verifies the credential, sets the space
 * password and hands off to creation. Without one, it opens lock screen setup first. A user
 * restriction blocks it. openGuide builds the activity with a creation source extra, clicks the
 * button and drains the main looper, so each test starts from whatever the guide launched first.
 * Each result is fed back with receiveResult and then another looper drain, because the guide
 * reacts to one result before it starts the next screen.
 */
package com.hihonor.parallelspace.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.widget.TextView;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.launcher.InitActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Creating the space from the settings guide.
 */
@RunWith(RobolectricTestRunner.class)
public class ParallelSpaceSettingsGuideActivityTest {
    /**
     * Used to reach the system service shadows and the secure settings that the guide reads and
     * writes.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private ParallelSpaceSettingsGuideActivity openGuide() {
        // The source value "14" goes in here and must reach the creation intent unchanged, as the
        // first test checks.
        Intent intent = new Intent(app, ParallelSpaceSettingsGuideActivity.class).putExtra("key_create_from", "14");
        ParallelSpaceSettingsGuideActivity guide =
                Robolectric.buildActivity(ParallelSpaceSettingsGuideActivity.class, intent).setup().get();
        // The click only queues work; the following idle runs it, so started activities and
        // dialogs exist before the caller inspects them.
        guide.findViewById(R.id.bt_open_settings_guide).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return guide;
    }

    @Test
    public void openButtonVerifiesLockScreenSetsSpacePasswordAndStartsCreation() {
        // With the keyguard reported as secure, the guide goes straight to credential verification
        // instead of lock screen setup.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ParallelSpaceSettingsGuideActivity guide = openGuide();
        ShadowActivity shadow = shadowOf(guide);

        // the co-auth app verifies the lock screen credential
        ShadowActivity.IntentForResult verify = shadow.getNextStartedActivityForResult();
        // The verification screen is started for result with code 1005 in the co-auth package; the
        // test answers it as if the user passed.
        assertEquals(1005, verify.requestCode);
        assertEquals("com.hihonor.coauthservice", verify.intent.getComponent().getPackageName());
        shadow.receiveResult(verify.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        // then sets the space's own password
        ShadowActivity.IntentForResult setPassword = shadow.getNextStartedActivityForResult();
        // Only after the verification result is the password screen started, with code 202.
        assertEquals(202, setPassword.requestCode);
        shadow.receiveResult(setPassword.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        // 1 | 8 = 9 is the stored auth type after the password step; the lock settings test
        // presets the same value for a custom PIN.
        assertEquals(1 | 8, Settings.Secure.getInt(app.getContentResolver(), "parallel_space_auth_type", 0));
        // InitActivity routes the creation request on to the desktop's creation guide
        Intent create = SettingsHost.nextStarted(guide, InitActivity.class);
        assertTrue(create.getBooleanExtra("enterCreate", false));
        assertEquals("14", create.getStringExtra("key_create_from"));
        // The guide finishes itself once it has handed creation on.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void withoutLockScreenTheLockScreenSettingsOpenFirst() {
        // The keyguard shadow is not made secure here, so the guide asks for lock screen setup.
        ParallelSpaceSettingsGuideActivity guide = openGuide();
        ShadowActivity.IntentForResult lockScreen = shadowOf(guide).getNextStartedActivityForResult();
        assertEquals("com.android.settings.SETUP_LOCK_SCREEN", lockScreen.intent.getAction());
        assertEquals(201, lockScreen.requestCode);
        // Null here shows that lock screen setup is the only screen started, with no verification
        // queued behind it.
        assertNull(shadowOf(guide).getNextStartedActivityForResult());
    }

    @Test
    public void deviceRestrictionStopsCreation() {
        // Restricting user 0 from adding users makes the guide show the restriction alert and
        // start nothing for result.
        shadowOf(app.getSystemService(UserManager.class))
                .setUserRestriction(UserHandle.of(0), UserManager.DISALLOW_ADD_USER, true);
        ParallelSpaceSettingsGuideActivity guide = openGuide();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.alert_message_dpc_restriction),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(guide).getNextStartedActivityForResult());
    }
}
