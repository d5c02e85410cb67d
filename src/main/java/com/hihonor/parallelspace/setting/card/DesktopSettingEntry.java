/*
 * Card that opens DesktopSettingActivity, carrying the launcher-origin extra, and reports click
 * event 11. It has no subtitle or reminder dot of its own.
 */
package com.hihonor.parallelspace.setting.card;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.reporter.ReportUtil;
import com.hihonor.parallelspace.common.util.ActivityUtil;
import com.hihonor.parallelspace.setting.desktop.DesktopSettingActivity;

/**
 * 桌面设置入口
 *
 */
public class DesktopSettingEntry extends BaseCardEntry {
    public DesktopSettingEntry(@NonNull Context context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return mContext.getString(R.string.setting_desktop_setting_title);
    }

    @Override
    public String getSubTitle() {
        return EMPTY_SUBTITLE;
    }

    @Override
    public boolean hasSubTitle() {
        // Its subtitle area can still show through the row partner's flag.
        return false;
    }

    @Override
    public int getImageResourceId() {
        return R.drawable.setting_desktop_setting;
    }

    @Override
    public void doClickAction() {
        Intent intent = new Intent(mContext, DesktopSettingActivity.class);
        addFromLauncherIntent(intent);
        ActivityUtil.startActivityCommon(mContext, intent, null);
        ReportUtil.reportData(992311010, "{\"click_event\":%d}", 11);
    }
}
