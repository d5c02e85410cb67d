/*
 * Settings card for location and advertising tracking protection: refresh starts
 * PreventTrackingSetActivity and reports a click event, and the card shows a fixed title, no
 * subtitle and a remind icon driven by two settings flags.
 */
package parallel;

import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.setting.preventtracking.PreventTrackingSetActivity;

/**
 * 防追踪设置卡片
 *
 */
public final class PreventTrackingCard extends BaseCardEntry {
    public PreventTrackingCard(@NonNull Context context) {
        super(context);
    }

    @Override
    public void refresh() {
        // refresh does not redraw the card; it starts the settings page after
        // addFromLauncherIntent has been applied to the intent.
        Intent intent = new Intent(context, PreventTrackingSetActivity.class);
        addFromLauncherIntent(intent);
        ActivityLauncher.startActivity(context, intent, null);
        // Reported after the activity start call, with 12 filled into the click_event field of the
        // JSON template.
        EventReporter.reportEvent(992311010, "{\"click_event\":%d}", 12);
    }

    @Override
    public int getCardType() {
        // The type value is a drawable resource id rather than a separate constant.
        return R.drawable.setting_prevent_location_ad;
    }

    @Override
    public String getSubTitle() {
        return "";
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.location_and_advertising);
    }

    @Override
    public boolean isSubTitleVisible() {
        return false;
    }

    @Override
    public boolean isHideRemindIcon() {
        // The remind icon stays visible when either red-circle flag equals 1 and is hidden only
        // when neither does; any other value counts as off.
        return SettingsDbUtil.getPreventLocationTrackRedCircle(context) != 1
                && SettingsDbUtil.getPreventAdTrackRedCircle(context) != 1;
    }
}
