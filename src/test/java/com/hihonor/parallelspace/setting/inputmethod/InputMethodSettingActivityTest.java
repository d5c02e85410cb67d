/*
 * Checks the offline keyboard switch. One input method is installed through the InputMethodManager
 * shadow. The clean-mode row is then visible and its switch starts checked. Each click on the row
 * flips the switch and writes 0 or 1 to parallel_space_inputmethod_type. The secure key is read
 * with a default of -1, so a missing write cannot pass as 0 or 1.
 */
package com.hihonor.parallelspace.setting.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.setting.SettingsHost;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The offline keyboard switch.
 */
@RunWith(RobolectricTestRunner.class)
public class InputMethodSettingActivityTest extends SettingsHost {
    @Test
    public void switchTurnsTheOfflineKeyboardOnAndOff() {
        // the device has a keyboard that offers the clean mode
        shadowOf(app.getSystemService(InputMethodManager.class)).setInputMethodInfoList(
                Collections.singletonList(new InputMethodInfo("com.example.ime", "Ime", "Keyboard", null)));
        InputMethodSettingActivity activity =
                Robolectric.buildActivity(InputMethodSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_clean_inputmethod_switch_settings).getVisibility());

        // on unless turned off
        HwSwitch cleanSwitch = activity.findViewById(R.id.switch_clean_inputmethod_settings);
        // Nothing is stored in the key yet, so the checked state is the screen's default.
        assertTrue(cleanSwitch.isChecked());
        // The click goes to the row, not the switch; turning it off stores 0, and the next click
        // stores 1.
        activity.findViewById(R.id.ly_clean_inputmethod_switch_settings).performClick();
        assertFalse(cleanSwitch.isChecked());
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "parallel_space_inputmethod_type", -1));
        activity.findViewById(R.id.ly_clean_inputmethod_switch_settings).performClick();
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "parallel_space_inputmethod_type", -1));
    }
}
