/*
 * Card for call and message SIM settings. Its subtitle reports which SIM is chosen, based on
 * whether both card slots are active, the global parallel_sim_isolation value and airplane mode. A
 * click opens SimManagementActivity and reports click event 8. The reminder dot shows when the SIM
 * red-circle setting is 1.
 */
package com.hihonor.parallelspace.setting.card;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.reporter.ReportUtil;
import com.hihonor.parallelspace.common.util.ActivityUtil;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import com.hihonor.parallelspace.setting.simmanagement.SimManagement;
import com.hihonor.parallelspace.setting.simmanagement.SimManagementActivity;

/**
 * 通话与短信条目
 *
 */
public class CallMessageCardEntry extends BaseCardEntry {
    public CallMessageCardEntry(@NonNull Context context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return mContext.getString(R.string.sim_setting);
    }

    @Override
    public String getSubTitle() {
        String simChoiceString;
        // Both slot 0 and slot 1 must be activated; with a single card the subtitle always falls
        // to the no-setting text.
        boolean isCardActivated =
            SimManagement.getInstance().isCardActivated(0) &&
                SimManagement.getInstance().isCardActivated(1);
        // -1 is the value used when the setting is absent, and it matches neither 0 nor 1.
        int simIsolationValue = Settings.Global.getInt(mContext.getContentResolver(), "parallel_sim_isolation", -1);
        int airplaneModeOn = Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        LogUtils.info(TAG, "initDataSimManagement, "
            + "isCardActivated : " + isCardActivated + ", isAirplaneModeOn: " + airplaneModeOn
            + ", simIsolationValue : " + simIsolationValue);
        // For example, both cards active, isolation 1 and airplane mode 0 give the second-SIM
        // text; airplane mode 1 or any other isolation value gives the no-setting text.
        if (isCardActivated && simIsolationValue == 0 && airplaneModeOn != 1) {
            simChoiceString = mContext.getString(R.string.sim_choice_first);
        } else if (isCardActivated && simIsolationValue == 1 && airplaneModeOn != 1) {
            simChoiceString = mContext.getString(R.string.sim_choice_second);
        } else {
            simChoiceString = mContext.getString(R.string.sim_no_settting);
        }
        return simChoiceString;
    }

    @Override
    public boolean hasSubTitle() {
        return true;
    }

    @Override
    public int getImageResourceId() {
        return R.drawable.setting_phone_message;
    }

    @Override
    public void doClickAction() {
        Intent intent = new Intent(mContext, SimManagementActivity.class);
        addFromLauncherIntent(intent);
        ActivityUtil.startActivityCommon(mContext, intent, null);
        ReportUtil.reportData(992311010, "{\"click_event\":%d}", 8);
    }

    @Override
    public boolean hideRemindIcon() {
        // The dot shows only when the stored value is exactly 1.
        return SettingsDbUtil.getSimRedCircle(mContext) != 1;
    }
}
