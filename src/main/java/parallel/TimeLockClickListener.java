/*
 * Click handler for the lock-time choice dialog: type 0 selects option 0, and any other type
 * selects option 1. Each click updates the radio display, saves the choice through SettingsDbUtil,
 * then dismisses the dialog if it is showing and clears the activity's reference.
 */
package parallel;

import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import android.app.Dialog;
import android.view.View;

import com.hihonor.parallelspace.setting.identify.LockTimeAndPwdActivity;

public final class TimeLockClickListener implements View.OnClickListener {

    public final int type;

    public final LockTimeAndPwdActivity activity;

    public TimeLockClickListener(LockTimeAndPwdActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        LockTimeAndPwdActivity activity = this.activity;
        switch (i) {
            case 0:
                int i2 = LockTimeAndPwdActivity.NO_OP_WHAT;
                activity.updateLockTimeRadio(0);
                SettingsDbUtil.setLockTime(activity, 0);
                Dialog dialog = activity.lockTimeDialog;
                // Dismiss runs only on a showing dialog; the field is cleared even when the dialog
                // was null or already hidden, so no stale dialog reference is kept.
                if (dialog != null && dialog.isShowing()) {
                    activity.lockTimeDialog.dismiss();
                }
                activity.lockTimeDialog = null;
                return;
            default:
                int i3 = LockTimeAndPwdActivity.NO_OP_WHAT;
                activity.updateLockTimeRadio(1);
                SettingsDbUtil.setLockTime(activity, 1);
                Dialog dialog2 = activity.lockTimeDialog;
                if (dialog2 != null && dialog2.isShowing()) {
                    activity.lockTimeDialog.dismiss();
                }
                activity.lockTimeDialog = null;
                return;
        }
    }
}
