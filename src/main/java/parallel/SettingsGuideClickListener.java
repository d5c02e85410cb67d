package parallel;

import android.content.DialogInterface;

import com.hihonor.parallelspace.setting.ParallelSpaceSettingsGuideActivity;

/**
 * Button of the guide's low-storage (type 0) and root (type 1) dialogs: both only dismiss the
 * dialog; its dismiss listener does the rest.
 */
public final class SettingsGuideClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final ParallelSpaceSettingsGuideActivity activity;

    public SettingsGuideClickListener(ParallelSpaceSettingsGuideActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        activity.dismissDialog();
    }
}
