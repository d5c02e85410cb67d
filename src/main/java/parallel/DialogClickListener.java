package parallel;

import android.content.DialogInterface;

import com.hihonor.parallelspace.launcher.InitActivity;
import com.hihonor.parallelspace.launcher.RingBaseActivity;
import com.hihonor.parallelspace.setting.ParallelSpaceSettingsGuideActivity;
import com.hihonor.parallelspace.spacemanager.SpaceDispatcher;

/**
 * Dialog button handler for the settings guide screen and the entry screen (InitActivity). Type 0
 * and every other type go to the activity's handleDialogClick: the settings guide only dismisses
 * the dialog, the entry screen also ends the entry. The clicked button index is ignored.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final RingBaseActivity activity;

    public DialogClickListener(ParallelSpaceSettingsGuideActivity parallelSpaceSettingsGuideActivity, int i) {
        this.type = i;
        this.activity = parallelSpaceSettingsGuideActivity;
    }

    public DialogClickListener(InitActivity initActivity, int i) {
        this.type = i;
        this.activity = initActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The activity is used through its RingBaseActivity type for handleDialogClick.
        RingBaseActivity activity = this.activity;
        switch (this.type) {
            case 0:
                SpaceDispatcher spaceDispatcher = ParallelSpaceSettingsGuideActivity.spaceDispatcher;
                activity.handleDialogClick();
                return;
            default:
                SpaceDispatcher dispatcher = ParallelSpaceSettingsGuideActivity.spaceDispatcher;
                activity.handleDialogClick();
                return;
        }
    }
}
