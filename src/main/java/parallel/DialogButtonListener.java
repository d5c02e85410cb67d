package parallel;

import android.content.DialogInterface;

/**
 * Buttons of the app list's dialogs. Type 0 is the allow-install reminder's "got it", any other
 * type the malicious-app warning's cancel; each closes its dialog the way its dismiss listener
 * does.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final AppListFragment owner;
    public final int type;

    public DialogButtonListener(AppListFragment owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (type == 0) {
            AppListFragment.onAllowInstallDialogDismiss(owner, dialog);
        } else {
            AppListFragment.onMaliciousDialogDismiss(owner, dialog);
        }
    }
}
