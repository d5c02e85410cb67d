/*
 * Handles a dialog button click in one of two ways chosen by kind, casting target and payload to
 * match. Kind 0 passes the selected apps to the launcher manager, finishes the fragment's host
 * activity and clears the adapter's selection. Every other kind closes the parallel space from the
 * launcher activity. Before that, it turns off the exit dialog in preferences if the checkbox is
 * ticked.
 */
package parallel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.hihonor.parallelspace.filemanager.ui.adapter.AppListAdapter;
import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import java.util.ArrayList;
import java.util.Set;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    /**
     * 0 selects the app-list branch and any other value selects the launcher branch, so target and
     * payload must have the types cast in that branch or onClick throws ClassCastException.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    public DialogClickListener2(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int kind = this.kind;
        Object payload = this.payload;
        Object target = this.target;
        switch (kind) {
            case 0:
                AppListFragment fragment = (AppListFragment) target;
                Set set = (Set) payload;
                // The set is copied into a new list, so the apps arrive in the set's iteration
                // order.
                LauncherManager.getInstance().loadApps(new ArrayList(set));
                Activity activity = fragment.hostActivity;
                // Both the host activity and the adapter are checked for null, so a fragment
                // missing either still gets the other step.
                if (activity != null) {
                    activity.finish();
                }
                AppListAdapter appListAdapter = fragment.adapter;
                if (appListAdapter != null) {
                    appListAdapter.clearSelection();
                    return;
                }
                return;
            default:
                ParallelSpaceLauncherActivity parallelSpaceLauncherActivity = (ParallelSpaceLauncherActivity) target;
                HwCheckBox hwCheckBox = (HwCheckBox) payload;
                // Static read kept for its class-loading side effect.
                int initialState = ParallelSpaceLauncherActivity.INITIAL_STATE;
                // A ticked box stores showExitDialog as false in the private ParallelSpaceLauncher
                // preferences, and apply writes it in the background.
                if (hwCheckBox.isChecked()) {
                    SharedPreferences sharedPreferences = parallelSpaceLauncherActivity.getSharedPreferences("ParallelSpaceLauncher", Context.MODE_PRIVATE);
                    if (sharedPreferences != null) {
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putBoolean("showExitDialog", false);
                        edit.apply();
                    }
                }
                parallelSpaceLauncherActivity.dismissErrorDialog();
                // The checkbox state is read again here and passed as the second argument, while
                // true is always passed as the first.
                parallelSpaceLauncherActivity.closePSpace(true, hwCheckBox.isChecked());
                return;
        }
    }
}
