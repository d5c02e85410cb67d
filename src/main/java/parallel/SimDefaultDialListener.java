package parallel;

import android.content.Context;
import android.content.DialogInterface;

import com.hihonor.parallelspace.common.ui.PermissionRequestActivity;
import com.hihonor.parallelspace.common.util.PermissionUtil;
import com.hihonor.parallelspace.setting.simmanagement.SimManagementActivity;

/**
 * Dialog buttons, selected by kind. Kind 2 confirms the dialog shown when the chosen SIM is the
 * default dial SIM: the space is given that SIM anyway. Kinds 0 and 1 are the buttons of
 * {@link PermissionRequestActivity}: 0 opens the app's permission settings and 1 only leaves,
 * each running the exit action given as value.
 */
public final class SimDefaultDialListener implements DialogInterface.OnClickListener {
    public final Context activity;
    public final int slotId;
    public final int kind;

    public SimDefaultDialListener(SimManagementActivity activity, int slotId, int kind) {
        this.activity = activity;
        this.slotId = slotId;
        this.kind = kind;
    }

    public SimDefaultDialListener(PermissionRequestActivity activity, int action, int kind) {
        this.activity = activity;
        this.slotId = action;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0:
                PermissionUtil.openPermissionSettings(activity, slotId, dialogInterface, which);
                break;
            case 1:
                PermissionUtil.exitSpaceFromDialog(activity, slotId, dialogInterface, which);
                break;
            default:
                ((SimManagementActivity) activity).updateSimIsolation(slotId);
                break;
        }
    }
}
