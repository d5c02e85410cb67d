package parallel;

import android.content.DialogInterface;

import com.hihonor.parallelspace.launcher.InitActivity;
import com.hihonor.parallelspace.launcher.ParallelLauncherGuideActivity;
import com.hihonor.parallelspace.launcher.RingBaseActivity;
import com.hihonor.parallelspace.utilactivity.GetCustomer;

/**
 * Dialog dismiss listener of the entry screens; the kind picks the screen whose dismiss handler
 * runs: 0 the entry router's exit dialog, 1 the guide's error dialog, 2 the child-mode dialog,
 * 4 the turn-on prompt.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    private static final String TAG = "DismissListener";

    public final Object target;

    public final int kind;

    public DismissListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 0:
                InitActivity.notifyExitDialogDismissed((InitActivity) target, dialog);
                break;
            case 1:
                ParallelLauncherGuideActivity.notifyErrorDialogDismissed((ParallelLauncherGuideActivity) target, dialog);
                break;
            case 2:
                RingBaseActivity.notifyChildModeDialogDismissed((RingBaseActivity) target, dialog);
                break;
            case 4:
                GetCustomer.onCustomerDialogDismiss((GetCustomer) target, dialog);
                break;
            default:
                LogUtils.warn(TAG, "unknown kind " + kind);
                break;
        }
    }
}
