/*
 * Dialog click listener that forwards every click to the activity's handleDialogClick, ignoring
 * which dialog and which button fired it.
 */
package parallel;

import android.content.DialogInterface;

import com.hihonor.parallelspace.setting.simmanagement.SimManagementActivity;

public final class SimDialogClickListener implements DialogInterface.OnClickListener {
    public final SimManagementActivity activity;

    public SimDialogClickListener(SimManagementActivity simManagementActivity) {
        this.activity = simManagementActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.handleDialogClick();
    }
}
