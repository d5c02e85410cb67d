package parallel;

import android.content.DialogInterface;

import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;

/**
 * Dialog button handler in which action picks the response. Both branches dismiss the error dialog
 * first. Action 0 then reports a result through reportResult, and any other value exits the
 * activity.
 */
public final class LauncherClickListener implements android.content.DialogInterface.OnClickListener {
    public final int action;
    public final ParallelSpaceLauncherActivity activity;

    public LauncherClickListener(ParallelSpaceLauncherActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0:
                var activity = this.activity;
                int initialState = ParallelSpaceLauncherActivity.INITIAL_STATE;
                activity.dismissErrorDialog();
                activity.reportResult("2", true, false);
                return;
            default:
                activity = this.activity;
                initialState = ParallelSpaceLauncherActivity.INITIAL_STATE;
                activity.dismissErrorDialog();
                activity.exitActivity(true);
        }
    }
}
