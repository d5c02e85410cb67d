/*
 * Settings card for the offline input method. The title comes from a string resource and the card
 * type is a drawable resource id. The subtitle shows on or off text depending on the stored input
 * method type, and refresh opens the input method settings screen and reports a click event.
 */
package parallel;

import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.setting.inputmethod.InputMethodSettingActivity;

/**
 * 离线输入卡片
 */
public final class OfflineInputCard extends BaseCardEntry {

    public OfflineInputCard(@NonNull Context context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.offline_input_method);
    }

    @Override
    public int getCardType() {
        return R.drawable.setting_clean_inputmethod;
    }

    @Override
    public boolean isSubTitleVisible() {
        return true;
    }

    @Override
    public String getSubTitle() {
        // Only type 1 counts as on; every other value shows the off text.
        if (SettingsDbUtil.getInputMethodType(context) == 1) {
            return context.getString(R.string.setting_card_subtitle_clean_input_on);
        } else {
            return context.getString(R.string.setting_card_subtitle_clean_input_off);
        }
    }

    @Override
    public void refresh() {
        Intent intent = new Intent(context, InputMethodSettingActivity.class);
        addFromLauncherIntent(intent);
        ActivityLauncher.startActivity(context, intent, null);
        // The %d in the format string is filled with 9.
        EventReporter.reportEvent(992311010, "{\"click_event\":%d}", 9);
    }
}
