/*
 * Drives PermissionUtil's request path from a plain caller activity, then
 * PermissionRequestActivity's own dialog. The first request shows up as the system's
 * request-permissions intent; the second, with the permission still not granted, starts
 * PermissionRequestActivity and finishes the caller. The dialog can't be cancelled, and each of
 * its buttons finishes the screen: the positive one first opens the app's details page in
 * settings, the negative one starts nothing.
 */
package com.hihonor.parallelspace.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.hihonor.parallelspace.common.util.PermissionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The installed-apps permission: asked through the system prompt first, then, once the prompt
 * no longer appears, through this screen, which sends the user to the app's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestActivityTest {
    private static final String PERMISSION = "com.android.permission.GET_INSTALLED_APPS";

    @Test
    public void afterTheFirstPromptTheScreenTakesOver() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtil.requestGetInstallAppsPermissionByActivity(caller);
        // Robolectric keeps the last requestPermissions call, so the permission asked for can be
        // read back without any prompt being shown.
        assertEquals(PERMISSION, shadowOf(caller).getLastRequestedPermission().requestedPermissions[0]);
        // The system prompt, not this screen.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(caller).getNextStartedActivity().getAction());

        // The user refused for good: the system shows no rationale, so this screen is started.
        PermissionUtil.requestGetInstallAppsPermissionByActivity(caller);
        // getNextStartedActivity takes intents off a queue, so the first call's
        // request-permissions intent is already gone and this is what the second call started.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), started.getComponent().getClassName());
        // The caller finishes as it hands over to the screen.
        assertTrue(caller.isFinishing());
    }

    @Test
    public void settingsButtonOpensTheAppDetails() {
        // setup() takes the screen through create and resume, which shows the dialog that
        // getLatestAlertDialog then finds.
        PermissionRequestActivity activity = Robolectric.buildActivity(PermissionRequestActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Not cancelable, so back and outside taps don't dismiss it; a button is what closes it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Work the click posts to the main looper is run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The data uri is "package:" plus this app's own package name, which picks the app whose
        // details page opens.
        assertEquals("package:" + activity.getPackageName(), started.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelOnlyLeaves() {
        PermissionRequestActivity activity = Robolectric.buildActivity(PermissionRequestActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null means no intent was started at all; the negative button only finishes.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
