package parallel;

import android.content.DialogInterface;

/**
 * Buttons of the first-run bind dialogs. Kind 0 turns fingerprint entry on and then offers the
 * face, kind 1 skips the fingerprint and offers the face, and any other kind turns face entry on.
 * Turning an entry on writes both the auth type and the provider's switch.
 */
public final class DialogPositiveListener implements DialogInterface.OnClickListener {
    public final LauncherFragment owner;

    public final int kind;

    public DialogPositiveListener(LauncherFragment owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0:
                LauncherManager.getInstance().updateSettingDBValues(owner.hostActivity,
                        LauncherManager.TYPE_FINGER, true);
                owner.bindFingerDialog.dismiss();
                owner.showBindFingerDialog();
                return;
            case 1:
                owner.bindFingerDialog.dismiss();
                owner.showBindFingerDialog();
                return;
            default:
                LauncherManager.getInstance().updateSettingDBValues(owner.hostActivity,
                        LauncherManager.TYPE_FACE, true);
                return;
        }
    }
}
