/*
 * Routes a dialog's dismissal to one of two static AppListFragment handlers, passing along the
 * owner and the dialog. Type 0 goes to the allow-install handler; any other value goes to the
 * malicious-app handler.
 */
package parallel;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int type;
    public final AppListFragment owner;

    public DialogDismissListener(AppListFragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (type) {
            case 0:
                AppListFragment.onAllowInstallDialogDismiss(owner, dialog);
                return;
            default:
                AppListFragment.onMaliciousDialogDismiss(owner, dialog);
                return;
        }
    }
}
