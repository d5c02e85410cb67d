/*
 * Saves a switch's state to the boolean setting named by settingKey whenever the switch changes.
 * It writes the inverse of the checked state, so checking the switch stores false and unchecking
 * it stores true.
 */
package parallel;

import com.hihonor.parallelspace.common.util.SharedPreferenceUtil;
import android.widget.CompoundButton;

import com.hihonor.parallelspace.setting.desktop.TracelessSettingActivity;

public final class TracelessSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final String settingKey;
    public final TracelessSettingActivity activity;

    public TracelessSwitchListener(TracelessSettingActivity activity, String settingKey) {
        this.activity = activity;
        this.settingKey = settingKey;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SharedPreferenceUtil.updateSettingBooleanPreference(activity, settingKey, !isChecked);
    }
}
