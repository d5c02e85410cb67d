/*
 * A settings card for the desktop settings screen. It supplies a fixed title, hides its subtitle,
 * and on refresh starts the desktop settings activity and reports a click event.
 */
package parallel;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.setting.desktop.DesktopSettingActivity;

/**
 * 桌面设置入口节点
 */
public final class LauncherSettingEntry extends BaseCardEntry {
    public LauncherSettingEntry(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getCardType() {
        // The card type returned is the desktop-setting drawable resource id.
        return R.drawable.setting_desktop_setting;
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.setting_desktop_setting_title);
    }

    @Override
    public boolean isSubTitleVisible() {
        return false;
    }

    @Override
    public String getSubTitle() {
        return "";
    }

    @Override
    public void refresh() {
        Intent intent = new Intent(context, DesktopSettingActivity.class);
        addFromLauncherIntent(intent);
        ActivityLauncher.startActivity(context, intent, null);
        EventReporter.reportEvent(
                992311010, "{\"click_event\":%d}", 11);
    }
}
