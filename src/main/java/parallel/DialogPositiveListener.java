package parallel;

import android.content.DialogInterface;

import com.hihonor.parallelspace.common.util.SettingsDbUtil;

/**
 * Buttons of the first-run bind dialogs. Kind 0 turns fingerprint entry on and then offers the
 * face, kind 1 skips the fingerprint and offers the face, and any other kind turns face entry on.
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
                // Auth type 4 is the fingerprint.
                SettingsDbUtil.setAuthType(owner.hostActivity, true, 4);
                owner.bindFingerDialog.dismiss();
                owner.showBindFingerDialog();
                return;
            case 1:
                owner.bindFingerDialog.dismiss();
                owner.showBindFingerDialog();
                return;
            default:
                // Auth type 2 is the face.
                SettingsDbUtil.setAuthType(owner.hostActivity, true, 2);
                return;
        }
    }
}
