/*
 * Handles a click in the settings activity's space-delete dialog. It dismisses the dialog,
 * releases the destroy animation and reports a migrate result of "2" with 0 and false.
 */
package parallel;

import android.content.DialogInterface;

import com.hihonor.parallelspace.setting.ParallelSpaceSettingsActivity;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    public final ParallelSpaceSettingsActivity activity;

    public SettingsDialogClickListener(ParallelSpaceSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.mSpaceDeleteDialog.dismiss();
        this.activity.releaseDestroyAnimation();
        ParallelSpaceSettingsActivity.reportMigrateResult("2", 0L, false);
    }
}
