/*
 * Dialog click handler that marks InitActivity to be kept alive, sets the all-auth-needed setting
 * to 0 and opens the lock-screen settings. Every button index takes this same path.
 */
package parallel;

import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import android.content.DialogInterface;

import com.hihonor.parallelspace.common.auth.AuthUtil;
import com.hihonor.parallelspace.launcher.InitActivity;

public final class InitActivityClickListener implements DialogInterface.OnClickListener {
    public final InitActivity activity;

    public InitActivityClickListener(InitActivity initActivity) {
        this.activity = initActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dlgInterface, int buttonType) {
        activity.keepAlive = true;
        SettingsDbUtil.setAllAuthNeeded(activity, 0);
        AuthUtil.openLockScreenSettings(activity);
    }
}
