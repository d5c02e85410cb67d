package parallel;

import android.content.DialogInterface;

import com.hihonor.parallelspace.launcher.InitActivity;
import com.hihonor.parallelspace.launcher.RingBaseActivity;
import com.hihonor.parallelspace.setting.ParallelSpaceSettingsGuideActivity;
import com.hihonor.parallelspace.spacemanager.SpaceDispatcher;

/**
 * Dialog button handler for the settings guide screen and the entry screen (InitActivity). On the
 * settings guide type 0 and every other type only dismiss the dialog; on the entry screen every
 * type goes to its handleDialogClick, which ends the entry. The clicked button index is ignored.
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
        if (this.activity instanceof InitActivity) {
            this.activity.handleDialogClick();
            return;
        }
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
