/*
 * Checks the desktop layout screen. A phone opens with the second layout selected. Picking the
 * first layout writes layoutType 0 to the ParallelSpaceLauncher preferences, checks its radio
 * button and sends exactly one desktop refresh broadcast. Picking it again sends none, and the
 * wallpaper row opens the wallpaper screen. Because the class extends SettingsHost, the space user
 * is running before the activity is built.
 */
package com.hihonor.parallelspace.setting.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.setting.SettingsHost;
import com.hihonor.parallelspace.setting.wallpaper.WallPaperSetActivity;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * The desktop layout setting.
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopSettingActivityTest extends SettingsHost {
    @Test
    public void choosingALayoutStoresItAndRefreshesTheDesktopOnce() {
        DesktopSettingActivity activity = Robolectric.buildActivity(DesktopSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // a phone starts on the second layout
        assertTrue(((HwRadioButton) activity.findViewById(R.id.radio_button_second_layout)).isChecked());

        activity.findViewById(R.id.linearlayout_first_layout).performClick();
        // The read defaults to -1, so the check fails if nothing was written rather than passing
        // on a default.
        assertEquals(0, app.getSharedPreferences("ParallelSpaceLauncher", Context.MODE_PRIVATE)
                .getInt("layoutType", -1));
        assertTrue(((HwRadioButton) activity.findViewById(R.id.radio_button_first_layout)).isChecked());
        // getBroadcastIntents keeps every broadcast sent during the test, so this count is
        // cumulative; a refresh on the repeated click would raise it to 2.
        long sent = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.hihonor.parallelspace.DESKTOP_REFRESH".equals(i.getAction())).count();
        assertEquals(1, sent);

        // the layout already chosen sends nothing more
        activity.findViewById(R.id.radio_button_first_layout).performClick();
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.hihonor.parallelspace.DESKTOP_REFRESH".equals(i.getAction())).count());

        // nextStarted skips any other screens already started and returns the first one aimed at
        // the wallpaper activity.
        activity.findViewById(R.id.ly_set_wallpaper_settings).performClick();
        assertNotNull(SettingsHost.nextStarted(activity, WallPaperSetActivity.class));
    }
}
