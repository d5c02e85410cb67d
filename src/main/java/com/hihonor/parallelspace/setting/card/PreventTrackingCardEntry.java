/*
 * Card for location and ad tracking settings. A click opens PreventTrackingSetActivity through
 * startParallelSpaceActivity, unlike the other cards, and reports click event 12. It has no
 * subtitle.
 */
package com.hihonor.parallelspace.setting.card;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.reporter.ReportUtil;
import com.hihonor.parallelspace.common.util.ActivityUtil;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import com.hihonor.parallelspace.setting.preventtracking.PreventTrackingSetActivity;

/**
 * 位置与广告设置入口
 *
 */
public class PreventTrackingCardEntry extends BaseCardEntry {
    public PreventTrackingCardEntry(@NonNull Context context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return mContext.getString(R.string.location_and_advertising);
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
        return R.drawable.setting_prevent_location_ad;
    }

    @Override
    public void doClickAction() {
        toPreventTracking();
    }

    @Override
    public boolean hideRemindIcon() {
        // The dot is shown when either the location flag or the ad flag equals 1, and hidden only
        // when neither does.
        return SettingsDbUtil.getPreventLocationTrackRedCircle(mContext) != 1
            && SettingsDbUtil.getPreventAdTrackRedCircle(mContext) != 1;
    }

    private void toPreventTracking() {
        Intent intent = new Intent(mContext, PreventTrackingSetActivity.class);
        addFromLauncherIntent(intent);
        ActivityUtil.startParallelSpaceActivity(mContext, intent, null);
        ReportUtil.reportData(992311010, "{\"click_event\":%d}", 12);
    }
}
