/*
 * Drives the entry screen under Robolectric, one scenario per test: each test shapes the phone
 * through LauncherHost (a running space, a secure lock screen, the app's own task) or through
 * system properties and secure settings, builds InitActivity with a chosen intent, then reads back
 * the activity it started, the dialog it showed, or whether its task was finished and removed.
 * Dialog buttons are clicked and the main looper idled so the work a click posts has run before
 * the checks. The tests keep no state of their own between them.
 */
package com.hihonor.parallelspace.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import com.hihonor.parallelspace.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The entry screen, started as the home screen and the pinned shortcut start it: its checks and
 * dialogs, and where its extras send the user.
 */
@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {
    /**
     * Both a running space and a secure lock screen are set up first; without the lock screen the
     * entry stops at a dialog instead, as the lock screen test below shows.
     */
    @Test
    public void theShortcutEntersTheRunningSpaceOnASecurePhone() {
        LauncherHost.addRunningSpace();
        LauncherHost.setSecureLockScreen();
        Intent shortcut = new Intent(Intent.ACTION_MAIN).putExtra("fromActivity", "fromLauncher");

        InitActivity activity = Robolectric.buildActivity(InitActivity.class, shortcut).setup().get();

        // getNextStartedActivity removes the recorded intent, so each started intent can be read
        // back only once per test.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParallelSpaceLauncherActivity.class.getName(), next.getComponent().getClassName());
        // The fromActivity extra reaches the desktop unchanged.
        assertEquals("fromLauncher", next.getStringExtra("fromActivity"));
    }

    @Test
    public void withoutASpaceTheSettingsGuideOpens() {
        // Only the lock screen is set here and no space user exists, so the entry goes to the
        // settings guide and finishes itself.
        LauncherHost.setSecureLockScreen();
        InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();

        assertEquals("com.hihonor.parallelspace.setting.ParallelSpaceSettingsGuideActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void enterCreateStartsTheCreationGuide() {
        // With enterCreate true the creation guide starts although no space or lock screen was set
        // up, and key_create_from is handed on to it.
        Intent intent = new Intent().putExtra("enterCreate", true).putExtra("key_create_from", "settings");
        InitActivity activity = Robolectric.buildActivity(InitActivity.class, intent).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParallelLauncherGuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("settings", next.getStringExtra("key_create_from"));
    }

    @Test
    public void withoutALockScreenTheUserSetsOneAndThenEnters() {
        LauncherHost.addRunningSpace();
        // The controller is kept so the test can later move the activity through pause and stop.
        ActivityController<InitActivity> controller = Robolectric.buildActivity(InitActivity.class,
                new Intent().putExtra("fromActivity", "fromLauncher")).setup();
        InitActivity activity = controller.get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.alert_message_set_keyguard),
                shadowOf(dialog).getMessage().toString());

        // Idling the main looper after the click runs what the click posted, so the lock screen
        // request is recorded before it is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The lock screen settings are started for a result, so the answer comes back to this same
        // activity.
        Intent lockScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.settings.SETUP_LOCK_SCREEN", lockScreen.getAction());
        // The screen waits for the lock screen settings instead of finishing when covered.
        controller.pause().stop();
        assertFalse(activity.isFinishing());

        // The lock screen is made secure before the result arrives; with RESULT_OK the entry then
        // checks again and starts the desktop.
        LauncherHost.setSecureLockScreen();
        shadowOf(activity).receiveResult(lockScreen, Activity.RESULT_OK, null);
        assertEquals(ParallelSpaceLauncherActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancellingTheLockScreenPromptEndsTheEntry() {
        LauncherHost.addRunningSpace();
        // ownTask registers a task with InitActivity at its base, so the test can see the whole
        // task removed, not just the activity finished.
        ActivityManager.AppTask task = LauncherHost.ownTask(InitActivity.class);
        Robolectric.buildActivity(InitActivity.class).setup();

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(task).isFinishedAndRemoved());
    }

    @Test
    public void aRootedPhoneIsRefusedAndTheTaskGoes() {
        // The ro.secure system property is set to "0"; with it the entry shows the root message
        // and starts nothing.
        ShadowSystemProperties.override("ro.secure", "0");
        ActivityManager.AppTask task = LauncherHost.ownTask(InitActivity.class);
        InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.alert_message_enter_when_root),
                shadowOf(dialog).getMessage().toString());
        // Nothing is started while the dialog waits for an answer.
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(task).isFinishedAndRemoved());
    }

    @Test
    public void childModeShowsItsDialog() {
        // Both the region property and the childmode_status secure setting are set before the
        // start; with them the entry shows a dialog titled with alert_title_note.
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        Settings.Secure.putInt(LauncherHost.context().getContentResolver(), "childmode_status", 1);
        Robolectric.buildActivity(InitActivity.class).setup();

        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals(LauncherHost.context().getString(R.string.alert_title_note),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
