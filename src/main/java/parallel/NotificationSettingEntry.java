/*
 * A settings card for notification display. Its title and subtitle come from string resources, and
 * the subtitle reflects the stored app notification type and, for one type, face enrollment. A
 * refresh opens the notification settings screen.
 */
package parallel;

import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.hihonor.android.facerecognition.FaceRecognizeManager;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.setting.notification.NotificationSettingActivity;

public final class NotificationSettingEntry extends BaseCardEntry {
    @Override
    public final void refresh() {
        // refresh navigates rather than redrawing. It starts NotificationSettingActivity with the
        // intent prepared by addFromLauncherIntent and reports a click event with value 4.
        Intent intent = new Intent(context, NotificationSettingActivity.class);
        addFromLauncherIntent(intent);
        ActivityLauncher.startActivity(context, intent, null);
        EventReporter.report(992311010, "{\"click_event\":%d}", Integer.valueOf(4));
    }

    @Override
    public final int getCardType() {
        // The card type is a drawable resource id.
        return R.drawable.setting_notification_content;
    }

    @Override
    public final String getSubTitle() {
        // Type 0 selects the show label. Type 2 selects the intelligent label only when at least
        // one face is enrolled. Every other type, and type 2 with no enrolled faces, selects the
        // hide label.
        int appNotificationType = SettingsDbUtil.getAppNotificationType(context);
        if (appNotificationType == 0) {
            return context.getString(R.string.text_show_abbr_settings);
        }
        if (appNotificationType != 2) {
            return context.getString(R.string.text_hide_abbr_settings);
        }
        int[] enrolledFaceIDs = new FaceRecognizeManager(context, null).getEnrolledFaceIDs();
        // A null enrollment array is treated the same as an empty one.
        if (enrolledFaceIDs == null || enrolledFaceIDs.length <= 0) {
            return context.getString(R.string.text_hide_abbr_settings);
        }
        return context.getString(R.string.text_intelligent_abbr_settings);
    }

    @Override
    public final String getTitle() {
        return context.getString(R.string.setting_desktop_notification_title);
    }

    @Override
    public final boolean isSubTitleVisible() {
        // The subtitle is always shown, whatever the notification type.
        return true;
    }

    public NotificationSettingEntry(@NonNull Context context) {
        super(context);
    }
}
