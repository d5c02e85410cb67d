/*
 * Opens the space settings screen under Robolectric, checks where its cards, links and enter
 * button lead, and closes the space from it. Closing is played through a PIN prompt, a
 * confirmation dialog and, when the migrate box is ticked, a migration screen started for a result
 * as the space user. A shadow of Activity records which user that start was made as. After
 * closing, the space user is gone and the space's secure and global settings hold reset values,
 * checked only once the desktop loader thread has finished.
 */
package com.hihonor.parallelspace.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.coauth.fusion.FusionAuth;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.filemanager.ui.MigrateFileActivity;
import com.hihonor.parallelspace.launcher.InitActivity;
import com.hihonor.parallelspace.launcher.LauncherHost;
import com.hihonor.parallelspace.setting.desktop.TracelessSettingActivity;
import com.hihonor.parallelspace.setting.identify.LockTimeAndPwdActivity;
import com.hihonor.parallelspace.setting.notification.NotificationSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The settings screen and closing the space from it.
 */
@RunWith(RobolectricTestRunner.class)
public class ParallelSpaceSettingsActivityTest extends SettingsHost {
    @After
    public void tearDown() {
        // The lock-screen PIN is static state, so it is cleared after each test to keep one test's
        // PIN out of the next.
        FusionAuth.setLockScreenPin(null);
    }

    private ParallelSpaceSettingsActivity open(Intent intent) {
        ParallelSpaceSettingsActivity activity =
                Robolectric.buildActivity(ParallelSpaceSettingsActivity.class, intent).setup().get();
        // Draining the main looper runs work posted during setup, so views and listeners are in
        // place before any click.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Row {@code row} of the card grid, bound as the grid binds it.
     */
    private static View cardRow(ParallelSpaceSettingsActivity activity, int row) {
        RecyclerView grid = activity.findViewById(R.id.card_container);
        // A fresh holder of view type 0 is created and bound to the row, so clicks reach the
        // listeners set while binding, not a view attached to the grid.
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(holder, row);
        return holder.itemView;
    }

    @Test
    public void cardsAndLinksOpenTheirScreens() {
        Intent fromLauncher = new Intent(app, ParallelSpaceSettingsActivity.class)
                .putExtra("fromActivity", "fromLauncher");
        ParallelSpaceSettingsActivity activity = open(fromLauncher);

        // traceless and notifications in the first row, the desktop card further down
        RecyclerView grid = activity.findViewById(R.id.card_container);
        // At least two rows are needed, since the first row holds two cards and the desktop card
        // sits in a later one.
        assertTrue(grid.getAdapter().getItemCount() >= 2);
        View row = cardRow(activity, 0);
        row.findViewById(R.id.first_card_view).performClick();
        Intent traceless = SettingsHost.nextStarted(activity, TracelessSettingActivity.class);
        // The fromActivity extra the screen was opened with is passed on to the screens it starts.
        assertEquals("fromLauncher", traceless.getStringExtra("fromActivity"));
        row.findViewById(R.id.second_card_view).performClick();
        assertNotNull(SettingsHost.nextStarted(activity, NotificationSettingActivity.class));

        // opened from the desktop, the enter entry is hidden
        assertEquals(View.GONE, activity.findViewById(R.id.ly_enter_settings).getVisibility());
        activity.findViewById(R.id.ly_identify_setting).performClick();
        Intent lock = SettingsHost.nextStarted(activity, LockTimeAndPwdActivity.class);
        assertEquals("fromLauncher", lock.getStringExtra("fromActivity"));
    }

    @Test
    public void enterButtonEntersTheSpace() {
        ParallelSpaceSettingsActivity activity = open(new Intent(app, ParallelSpaceSettingsActivity.class));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_enter_settings).getVisibility());
        activity.findViewById(R.id.bt_enter).performClick();
        assertNotNull(SettingsHost.nextStarted(activity, InitActivity.class));
    }

    /**
     * Plays the user through the co-auth prompt: a wrong PIN is refused and the prompt stays.
     */
    private AlertDialog authenticateToClose(ParallelSpaceSettingsActivity activity) {
        // Auth type 1, a secure device and a set PIN together make the close button ask for the
        // PIN before confirming.
        Settings.Secure.putInt(resolver, "parallel_space_auth_type", 1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        FusionAuth.setLockScreenPin("1357");
        activity.findViewById(R.id.bt_close_settings).performClick();
        // A wrong PIN is refused, and after the looper drains no confirmation dialog is showing.
        assertFalse(FusionAuth.getInstance().enterPin("2468"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null
                || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Only the right PIN leads to the confirmation dialog, which is then the latest alert
        // dialog.
        assertTrue(FusionAuth.getInstance().enterPin("1357"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        assertTrue(confirm.isShowing());
        return confirm;
    }

    private void assertSpaceClosed() throws InterruptedException {
        // The reset's last steps (the saved order, the wallpaper files) run on the desktop's
        // loader thread.
        LauncherHost.waitForLoader();
        UserManager userManager = app.getSystemService(UserManager.class);
        assertEquals(null, userManager.getUserInfo(SettingsHost.SPACE_USER_ID));
        // The status and the auth type are both reset to 0; the -1 default would show if either
        // key were missing.
        assertEquals(0, Settings.Secure.getInt(resolver, "parallel_space_status", -1));
        assertEquals(0, Settings.Secure.getInt(resolver, "parallel_space_auth_type", -1));
        // SIM isolation is read with a default of 0, so the expected -1 has to have been written
        // by the reset.
        assertEquals(-1, Settings.Global.getInt(resolver, "parallel_sim_isolation", 0));
    }

    @Test
    public void closingAfterAuthRemovesTheSpaceAndResetsItsSettings() throws InterruptedException {
        ParallelSpaceSettingsActivity activity = open(new Intent(app, ParallelSpaceSettingsActivity.class));
        // Set to 1 beforehand, so the later 0 shows the close reset this setting too.
        Settings.Secure.putInt(resolver, "parallel_space_hide_recent_tasks", 1);
        AlertDialog confirm = authenticateToClose(activity);
        // With the migrate box left unticked, confirming removes the space at once, without a
        // migration screen.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSpaceClosed();
        assertEquals(0, Settings.Secure.getInt(resolver, "parallel_space_hide_recent_tasks", -1));
    }

    /**
     * Records the user an activity starts another for a result as; the start itself is the usual one.
     */
    @Implements(Activity.class)
    public static class ShadowUserStartActivity extends ShadowActivity {
        /**
         * Static, so the test can read the user after the shadowed call returns.
         */
        static UserHandle startedAs;

        @RealObject
        private Activity real;

        @Implementation
        protected void startActivityForResultAsUser(Intent intent, int requestCode, UserHandle user) {
            startedAs = user;
            // Forwarding to startActivityForResult lets ShadowActivity record the start as usual,
            // so getNextStartedActivityForResult still finds it.
            real.startActivityForResult(intent, requestCode);
        }
    }

    @Test
    @Config(shadows = ShadowUserStartActivity.class)
    public void closingWithMigrationWaitsForTheMigrationScreen() throws InterruptedException {
        ParallelSpaceSettingsActivity activity = open(new Intent(app, ParallelSpaceSettingsActivity.class));
        AlertDialog confirm = authenticateToClose(activity);
        CheckBox migrate = confirm.findViewById(R.id.cb_close_space_settings);
        migrate.setChecked(true);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the migration screen opens 100 ms after the confirmation
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowActivity.IntentForResult migration = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MigrateFileActivity.class.getName(), migration.intent.getComponent().getClassName());
        // The request code ties the migration screen's answer back to the closing flow.
        assertEquals(201, migration.requestCode);
        // the migration screen works only in the space user
        assertEquals(UserHandle.of(SettingsHost.SPACE_USER_ID), ShadowUserStartActivity.startedAs);
        // nothing is removed before the migration screen answers
        assertTrue(app.getSystemService(UserManager.class).getUserInfo(SettingsHost.SPACE_USER_ID) != null);
        // An OK result carrying a key_migrate_result of 3 is fed back, and only after it is
        // handled and the looper drains is the space found closed.
        shadowOf(activity).receiveResult(migration.intent, Activity.RESULT_OK,
                new Intent().putExtra("key_migrate_result", 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertSpaceClosed();
    }
}
