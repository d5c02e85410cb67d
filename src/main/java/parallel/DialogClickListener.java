package parallel;

import android.content.DialogInterface;

import com.hihonor.parallelspace.launcher.RingBaseActivity;
import com.hihonor.parallelspace.setting.ParallelSpaceSettingsGuideActivity;
import com.hihonor.parallelspace.spacemanager.SpaceDispatcher;

/**
 * Dialog button handler for the settings guide screen. Type 0 and every other type only dismiss
 * the dialog. The clicked button index is ignored.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final ParallelSpaceSettingsGuideActivity activity;

    public DialogClickListener(ParallelSpaceSettingsGuideActivity parallelSpaceSettingsGuideActivity, int i) {
        this.type = i;
        this.activity = parallelSpaceSettingsGuideActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The activity is used through its RingBaseActivity type for dismissDialog.
        RingBaseActivity activity = this.activity;
        switch (this.type) {
            case 0:
                SpaceDispatcher spaceDispatcher = ParallelSpaceSettingsGuideActivity.spaceDispatcher;
                activity.dismissDialog();
                return;
            default:
                SpaceDispatcher dispatcher = ParallelSpaceSettingsGuideActivity.spaceDispatcher;
                activity.dismissDialog();
                return;
        }
    }
}
