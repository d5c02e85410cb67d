/*
 * Dialog dismiss listener that passes the stored activity and the dialog to one of two static
 * handlers on the settings guide activity. Type 0 selects onLowMemoryDialogDismissed; any other
 * value selects onRootErrorDialogDismissed.
 */
package parallel;

import android.content.DialogInterface;

import com.hihonor.parallelspace.setting.ParallelSpaceSettingsGuideActivity;

public final class SettingsGuideDismissListener implements DialogInterface.OnDismissListener {
    public final int type;

    public final ParallelSpaceSettingsGuideActivity activity;

    public SettingsGuideDismissListener(ParallelSpaceSettingsGuideActivity outerThis, int i) {
        this.type = i;
        // The activity stays strongly referenced for as long as the dialog keeps this listener.
        this.activity = outerThis;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (this.type) {
            case 0:
                ParallelSpaceSettingsGuideActivity.onLowMemoryDialogDismissed(this.activity, dialog);
                return;
            default:
                ParallelSpaceSettingsGuideActivity.onRootErrorDialogDismissed(this.activity, dialog);
                return;
        }
    }
}
