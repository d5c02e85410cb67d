/*
 * Card for the offline input method. Its subtitle shows on or off from the stored input method
 * type, and a click opens InputMethodSettingActivity and reports click event 9. EntryManager adds
 * it only when a clean input method exists.
 */
package com.hihonor.parallelspace.setting.card;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.reporter.ReportUtil;
import com.hihonor.parallelspace.common.util.ActivityUtil;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import com.hihonor.parallelspace.setting.inputmethod.InputMethodSettingActivity;

/**
 * 离线键盘条目
 *
 */
public class OfflineInputCardEntry extends BaseCardEntry {
    public OfflineInputCardEntry(@NonNull Context context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return mContext.getString(R.string.offline_input_method);
    }

    @Override
    public String getSubTitle() {
        int type = SettingsDbUtil.getInputMethodType(mContext);
        // Only type 1 counts as on; every other value, including an unset one, shows off.
        boolean isSwitchOpen = type == 1;
        return isSwitchOpen ? mContext.getString(R.string.setting_card_subtitle_clean_input_on)
            : mContext.getString(R.string.setting_card_subtitle_clean_input_off);
    }

    @Override
    public boolean hasSubTitle() {
        return true;
    }

    @Override
    public int getImageResourceId() {
        return R.drawable.setting_clean_inputmethod;
    }

    @Override
    public void doClickAction() {
        Intent intent = new Intent(mContext, InputMethodSettingActivity.class);
        addFromLauncherIntent(intent);
        ActivityUtil.startActivityCommon(mContext, intent, null);
        ReportUtil.reportData(992311010, "{\"click_event\":%d}", 9);
    }
}
