/*
 * Card for traceless mode settings. A click opens TracelessSettingActivity, reports click event 10
 * and clears the traceless red-circle setting. The reminder dot depends on that same setting, so
 * it disappears after the first click.
 */
package com.hihonor.parallelspace.setting.card;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.reporter.ReportUtil;
import com.hihonor.parallelspace.common.util.ActivityUtil;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import com.hihonor.parallelspace.setting.desktop.TracelessSettingActivity;

/**
 * 无痕模式条目
 */
public class TracelessSettingCardEntry extends BaseCardEntry {
    public TracelessSettingCardEntry(@NonNull Context context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return mContext.getString(R.string.setting_traceless_setting);
    }

    @Override
    public String getSubTitle() {
        return EMPTY_SUBTITLE;
    }

    @Override
    public boolean hasSubTitle() {
        return false;
    }

    @Override
    public int getImageResourceId() {
        return R.drawable.setting_desktop_icon;
    }

    @Override
    public void doClickAction() {
        Intent intent = new Intent(mContext, TracelessSettingActivity.class);
        addFromLauncherIntent(intent);
        ActivityUtil.startActivityCommon(mContext, intent, null);
        ReportUtil.reportData(992311010, "{\"click_event\":%d}", 10);
        // Writing 0 makes hideRemindIcon return true from then on, until something sets the value
        // back to 1.
        SettingsDbUtil.setTracelessRedCircle(mContext, 0);
    }

    @Override
    public boolean hideRemindIcon() {
        return SettingsDbUtil.getTracelessRedCircle(mContext) != 1;
    }
}
