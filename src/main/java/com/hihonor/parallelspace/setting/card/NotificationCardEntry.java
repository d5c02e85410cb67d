/*
 * Card for notification settings. Its subtitle maps the stored notification type to show,
 * intelligent or hide text, and the intelligent text requires an enrolled face. A click opens
 * NotificationSettingActivity and reports click event 4.
 */
package com.hihonor.parallelspace.setting.card;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.hihonor.android.facerecognition.FaceRecognizeManager;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.reporter.ReportUtil;
import com.hihonor.parallelspace.common.util.ActivityUtil;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import com.hihonor.parallelspace.setting.notification.NotificationSettingActivity;

/**
 * 通知管理条目
 *
 */
public class NotificationCardEntry extends BaseCardEntry {
    public NotificationCardEntry(@NonNull Context context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return mContext.getString(R.string.setting_desktop_notification_title);
    }

    @Override
    public String getSubTitle() {
        int type = SettingsDbUtil.getAppNotificationType(mContext);
        String subTitle;
        // Type 0 gives show; type 2 gives intelligent only when a face is enrolled, so type 2
        // without a face and every other type give hide.
        if (type == 0) {
            subTitle = mContext.getString(R.string.text_show_abbr_settings);
        } else if (type == 2 && isRecordFace()) {
            subTitle = mContext.getString(R.string.text_intelligent_abbr_settings);
        } else {
            subTitle = mContext.getString(R.string.text_hide_abbr_settings);
        }
        return subTitle;
    }

    @Override
    public boolean hasSubTitle() {
        return true;
    }

    @Override
    public int getImageResourceId() {
        return R.drawable.setting_notification_content;
    }

    @Override
    public void doClickAction() {
        Intent intent = new Intent(mContext, NotificationSettingActivity.class);
        addFromLauncherIntent(intent);
        ActivityUtil.startActivityCommon(mContext, intent, null);
        ReportUtil.reportData(992311010, "{\"click_event\":%d}", 4);
    }

    private boolean isRecordFace() {
        // A new manager is created and queried every time the subtitle is built for type 2.
        FaceRecognizeManager faceRecognizeManager = new FaceRecognizeManager(mContext, null);
        int enrolledFaceIDArray[] = faceRecognizeManager.getEnrolledFaceIDs();
        // A null or empty ID array counts as no enrolled face.
        return enrolledFaceIDArray != null && enrolledFaceIDArray.length > 0;
    }
}
