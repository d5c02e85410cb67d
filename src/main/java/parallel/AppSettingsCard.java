package parallel;

import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.hihonor.android.provider.SettingsEx;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.setting.desktop.TracelessSettingActivity;

/**
 * Traceless card: opens the traceless settings screen and clears its red dot.
 */
public final class AppSettingsCard extends BaseCardEntry {
    public AppSettingsCard(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getCardType() {
        return R.drawable.setting_desktop_icon;
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.setting_traceless_setting);
    }

    @Override
    public String getSubTitle() {
        return "";
    }

    /**
     * Pairs first with the notification card, so its subtitle line still shows.
     */
    @Override
    public boolean isSubTitleVisible() {
        return false;
    }

    /**
     * Opens the traceless screen and reports click code 10. Both keys the red dot is read from are
     * cleared afterwards, so the dot stays hidden until one of them is set to 1 again.
     */
    @Override
    public void refresh() {
        Intent intent = new Intent(context, TracelessSettingActivity.class);
        addFromLauncherIntent(intent);
        ActivityLauncher.startActivity(context, intent, null);
        EventReporter.report(992311010, "{\"click_event\":%d}", 10);
        SettingsDbUtil.setTracelessRedCircle(context, 0);
        SettingsEx.Secure.putIntForUser(context.getContentResolver(), "parallel_space_pinch_out_red_circle", 0, 0);
    }

    @Override
    public boolean isHideRemindIcon() {
        // Shows the red dot only when the stored flag is exactly 1.
        return SettingsDbUtil.getTracelessRedCircle(context) != 1;
    }
}
