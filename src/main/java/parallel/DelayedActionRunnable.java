package parallel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.auth.AuthUtil;
import com.hihonor.parallelspace.filemanager.ui.MigrateFileActivity;
import com.hihonor.parallelspace.launcher.InitActivity;
import com.hihonor.parallelspace.setting.ParallelSpaceSettingBaseActivity;

/**
 * One Runnable for the small actions posted or delayed by several screens. The code picks the
 * action and fixes the type of the target, so a mismatched pair fails with ClassCastException.
 */
public final class DelayedActionRunnable implements Runnable {
    private static final String TAG = "DelayedActionRunnable";

    public final Object target;

    public final int code;

    public DelayedActionRunnable(Object target, int code) {
        this.target = target;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (code) {
            case 6:
                // The wallpaper changed: the entry screen shows the cached wallpaper again.
                ((InitActivity) target).updateBackground(true);
                break;
            case 7:
                // Every requested app failed to install into the space.
                Toast.makeText(GlobalContext.getThemedAppContext(), R.string.alert_message_install_failed,
                        Toast.LENGTH_SHORT).show();
                break;
            case 8:
                // The desktop left the space: its tasks are removed once it has moved back.
                LauncherManager.removeSelfTask((Activity) target);
                break;
            case 9:
                // A title set to auto-size is laid out again once it is attached.
                ((View) target).requestLayout();
                break;
            case 13: {
                // A settings screen came back while authentication is needed: verify again.
                ParallelSpaceSettingBaseActivity activity = (ParallelSpaceSettingBaseActivity) target;
                if (ParallelSpaceSettingBaseActivity.authNeeded && !activity.isAuthProcessing()) {
                    activity.updateStartAuthStatus();
                    AuthUtil.startEnhancedLockAuth(activity, AuthUtil.createVisitParams(activity,
                            activity.getString(R.string.app_name), AuthUtil.isPinSet(activity)), 1001);
                }
                break;
            }
            case 14: {
                // Closing with "move data out first": the migration screen runs as the space user
                // and answers request 201.
                Activity activity = (Activity) target;
                ActivityLauncher.startActivityForResultAsUser(activity, new Intent(activity, MigrateFileActivity.class),
                        201, SpaceUtils.getParallelUserHandle(activity));
                break;
            }
            default:
                LogUtils.warn(TAG, "unknown code " + code);
                break;
        }
    }
}
