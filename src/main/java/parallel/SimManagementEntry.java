/*
 * A settings card for SIM management: refresh opens SimManagementActivity after
 * addFromLauncherIntent prepares the intent and reports a click event, and the subtitle reflects
 * which SIM is chosen from card state, the isolation setting and airplane mode.
 */
package parallel;

import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.setting.simmanagement.SimManagementActivity;

public final class SimManagementEntry extends BaseCardEntry {
    public SimManagementEntry(@NonNull Context context) {
        super(context);
    }

    @Override
    public final void refresh() {
        Intent intent = new Intent(this.context, SimManagementActivity.class);
        addFromLauncherIntent(intent);
        ActivityLauncher.startActivity(this.context, intent, null);
        EventReporter.report(992311010, "{\"click_event\":%d}", 8);
    }

    @Override
    public final int getCardType() {
        return R.drawable.setting_phone_message;
    }

    @Override
    public final String getSubTitle() {
        // Counts as activated only when both slots 0 and 1 are active; slot 1 is not queried if
        // slot 0 is inactive.
        boolean isCardActivated = false;
        if (SimCardManager.getInstance().isCardActivated(0)) {
            isCardActivated = SimCardManager.getInstance().isCardActivated(1);
        }
        int simIsolationValue = Settings.Global.getInt(context.getContentResolver(),
            "parallel_sim_isolation", -1);
        int airplaneModeOn = Settings.Global.getInt(context.getContentResolver(),
            Settings.Global.AIRPLANE_MODE_ON, 0);
        LogUtils.info("BaseCardEntry", "initDataSimManagement, isCardActivated : "
            + isCardActivated
            + ", isAirplaneModeOn: " + airplaneModeOn + ", simIsolationValue : "
            + simIsolationValue);
        // Isolation 0 gives the first-SIM text and 1 the second-SIM text, each only with both
        // cards active and airplane mode off; anything else, including the -1 default when the
        // setting is absent, gives the no-setting text. For example both cards active, isolation 1
        // and airplane 0 give the second-SIM text.
        return (isCardActivated && simIsolationValue == 0 && !(airplaneModeOn == 1))
            ? context.getString(R.string.sim_choice_first)
            : (isCardActivated && simIsolationValue == 1 && !(airplaneModeOn == 1))
            ? context.getString(R.string.sim_choice_second)
            : context.getString(R.string.sim_no_settting);
    }

    @Override
    public final String getTitle() {
        return context.getString(R.string.sim_setting);
    }

    @Override
    public final boolean isSubTitleVisible() {
        return true;
    }

    @Override
    public final boolean isHideRemindIcon() {
        // The reminder icon shows only when the stored SIM red-circle value is exactly 1.
        return SettingsDbUtil.getSimRedCircle(context) != 1;
    }
}
