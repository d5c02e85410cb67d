/*
 * Covers the traceless screen: the master switch, the pinch-out row, the illustration pager and
 * the hint dialog. HomeScreen is registered under the launcher settings authority, so the
 * activity's calls about the space's pinned shortcut reach it. Each test opens the activity and
 * drains the main looper. It then clicks rows and reads results back from secure settings, the
 * HomeScreen flag, the switches and the latest alert dialog.
 */
package com.hihonor.parallelspace.setting.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;

import com.hihonor.parallelspace.EmptyProvider;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.setting.SettingsHost;
import com.hihonor.parallelspace.setting.view.SettingTextureView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The traceless switches, their illustration pager and hint dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class TracelessSettingActivityTest extends SettingsHost {
    /**
     * The home screen app, as far as the space's pinned shortcut goes: it answers whether the
     * shortcut is pinned and removes it on request.
     */
    public static class HomeScreen extends EmptyProvider {
        /**
         * Static so that setUp can reset it and the test can read it after the activity has called
         * the provider.
         */
        static boolean pinned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if ("remove_self_pinned_shortcut".equals(method)) {
                pinned = false;
            }
            Bundle result = new Bundle();
            // A removal call always answers true; any other method answers with the current flag,
            // so queries made after a removal answer false.
            result.putBoolean("result", "remove_self_pinned_shortcut".equals(method) || pinned);
            return result;
        }
    }

    @Before
    public void setUp() {
        // Reset before each test, because the static flag keeps its value from earlier tests in
        // the same process.
        HomeScreen.pinned = true;
        Robolectric.setupContentProvider(HomeScreen.class, "com.hihonor.android.launcher.settings");
    }

    private TracelessSettingActivity open() {
        TracelessSettingActivity activity = Robolectric.buildActivity(TracelessSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private int secure(String key) {
        return Settings.Secure.getInt(resolver, key, -1);
    }

    @Test
    public void masterSwitchHidesEverythingButPinchOutAndShowsTheHintOnce() throws Exception {
        TracelessSettingActivity activity = open();
        // the first page plays the pinch-out video
        assertEquals(5, activity.illustrationAdapter.getCount());
        SettingTextureView firstPage = activity.illustrationAdapter.getTextureView(0);
        // Blocks until an empty task submitted to the first page's executor has run, so dataUri is
        // read only after that.
        firstPage.executor.submit(() -> { }).get();
        assertEquals(String.valueOf(R.raw.creating_gesture_folded), firstPage.dataUri.getLastPathSegment());

        assertFalse(((HwSwitch) activity.findViewById(R.id.switch_traceless_hide_settings)).isChecked());
        // Turning the master on removes the pinned shortcut through HomeScreen and sets all three
        // hide keys to 1, while the pinch-out switch stays off.
        activity.findViewById(R.id.ly_traceless_hide_settings).performClick();
        assertFalse(HomeScreen.pinned);
        assertEquals(1, secure("parallel_space_hide_recent_tasks"));
        assertEquals(1, secure("parallel_space_hide_setting_entry"));
        assertEquals(1, secure("parallel_space_hide_portal_entry"));
        assertFalse(((HwSwitch) activity.findViewById(R.id.switch_pinch_out_settings)).isChecked());

        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(hint);
        // The master switch's hint has two pages, against one page for the pinch-out hint.
        assertEquals(2, activity.dialogAdapter.getCount());
        ((CheckBox) hint.findViewById(R.id.not_remind)).setChecked(true);
        assertFalse(app.getSharedPreferences("ParallelSpaceSettings", Context.MODE_PRIVATE)
                .getBoolean("showHideTracelessHidingHint", true));
        activity.dismissHintDialog();

        // The second click turns the master off and the third turns it back on; the latest dialog
        // is still the same object, so no new hint was built.
        activity.findViewById(R.id.ly_traceless_hide_settings).performClick();
        assertEquals(0, secure("parallel_space_hide_recent_tasks"));
        activity.findViewById(R.id.ly_traceless_hide_settings).performClick();
        // "not remind" was ticked: no second hint
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == hint);
    }

    @Test
    public void pinchOutRowTogglesItsSwitchAndTheMaster() {
        TracelessSettingActivity activity = open();
        activity.findViewById(R.id.ly_pinch_out_settings).performClick();
        assertEquals(1, secure("parallel_space_hide_pinch_out"));
        // Turning pinch-out on also turns the master switch on.
        assertTrue(((HwSwitch) activity.findViewById(R.id.switch_traceless_hide_settings)).isChecked());
        // its own hint has a single page
        assertEquals(1, activity.dialogAdapter.getCount());
        activity.dismissHintDialog();

        // a change made elsewhere reaches the switch through the observed key
        Settings.Secure.putInt(resolver, "parallel_space_hide_pinch_out", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((HwSwitch) activity.findViewById(R.id.switch_pinch_out_settings)).isChecked());
    }
}
