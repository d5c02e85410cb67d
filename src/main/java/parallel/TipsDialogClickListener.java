/*
 * Handles a TipsActivity dialog button. Mode 0 switches to view 2, loads the tips page and records
 * TipsConnectNetwork as false in the permissionData preferences. Every other mode switches back to
 * view 0.
 */
package parallel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hihonor.parallelspace.tips.TipsActivity;

/**
 * Dialog button listener for {@link TipsActivity}, selected by mode.
 */
public final class TipsDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final TipsActivity activity;

    public TipsDialogClickListener(TipsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                activity.changeView(2);
                activity.loadTipsUrl();
                if (!TextUtils.isEmpty("TipsConnectNetwork")) {
                    SharedPreferences.Editor editor = activity.getSharedPreferences("permissionData", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("TipsConnectNetwork", false);
                    // apply writes asynchronously, so the click handler does not wait on disk.
                    editor.apply();
                }
                break;
            default:
                activity.changeView(0);
        }
    }
}
