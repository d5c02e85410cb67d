package parallel;

import android.view.View;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.setting.ParallelSpaceSettingsGuideActivity;

/**
 * Deferred steps of the settings guide: 0 shows the child mode dialog, 1 opens the space and then
 * goes on to the settings (run on a background thread), 2 lays the create screen's columns out for
 * the window size (posted after layout).
 */
public final class ActivityTask implements Runnable {
    private static final int MSG_ID_REQUEST_KEYGUARD_PASSWORD = 101;

    public final ParallelSpaceSettingsGuideActivity activity;
    public final int kind;

    public ActivityTask(ParallelSpaceSettingsGuideActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ParallelSpaceSettingsGuideActivity.openSpaceAction(activity);
                return;
            case 1:
                int ret = ParallelSpaceSettingsGuideActivity.spaceDispatcher.openPSpace();
                LogUtils.info("ParallelSpaceSettingsGuideActivity", "open space result " + ret);
                activity.messageHandler.sendEmptyMessage(MSG_ID_REQUEST_KEYGUARD_PASSWORD);
                return;
            default:
                View root = activity.findViewById(R.id.activity_root_layout);
                activity.createActivity.configureColumn(root.getWidth(), root.getHeight(),
                        activity.getResources().getDisplayMetrics().density);
                return;
        }
    }
}
