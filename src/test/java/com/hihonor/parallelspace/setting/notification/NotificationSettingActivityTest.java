/*
 * Checks the notification content screen. When nothing is stored, the hide choice is selected and
 * the intelligent row is gone. Clicking show or hide writes 0 or 1 to
 * parallel_space_notification_type and moves the check. The key is read with a default of -1, so a
 * missing write fails the assertion.
 */
package com.hihonor.parallelspace.setting.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.setting.SettingsHost;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Notification content of the space.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingActivityTest extends SettingsHost {
    @Test
    public void choicesAreStoredAndShown() {
        NotificationSettingActivity activity =
                Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // hidden by default; the intelligent choice needs the co-auth feature the device lacks
        assertTrue(((HwRadioButton) activity.findViewById(R.id.checkbox_hide_notification)).isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.ly_intelligent_notification).getVisibility());

        // Show stores 0 and takes the check; clicking hide afterwards stores 1.
        activity.findViewById(R.id.checkbox_show_notification).performClick();
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "parallel_space_notification_type", -1));
        assertTrue(((HwRadioButton) activity.findViewById(R.id.checkbox_show_notification)).isChecked());
        activity.findViewById(R.id.checkbox_hide_notification).performClick();
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "parallel_space_notification_type", -1));
    }
}
