/*
 * Runs one of two deferred actions, chosen by the constructor used. Mode 0 sends a biometric-id
 * request through AuthUtil, and mode 1 switches a TipsActivity's view depending on a stored
 * preference. Within each mode, the enabled flag picks the branch.
 */
package parallel;

import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.parallelspace.common.auth.AuthUtil;
import com.hihonor.parallelspace.tips.TipsActivity;

public final class ActionRunnable implements Runnable {
    public final boolean enabled;
    public final Context context;
    public final int mode;

    public ActionRunnable(final Context context, final boolean enabled) {
        mode = 0;
        this.enabled = enabled;
        this.context = context;
    }

    public ActionRunnable(final TipsActivity context, final boolean enabled) {
        mode = 1;
        this.context = context;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        int currentMode = mode;
        boolean isEnabled = enabled;
        Context currentContext = context;
        // Any mode other than 0 falls to the default branch, which casts the context to
        // TipsActivity, so that branch only works for instances built by the second constructor.
        switch (currentMode) {
            case 0:
                LogUtils.info("AuthUtil", "bindBiometricIds isDelete " + isEnabled);
                Bundle bundle = new Bundle();
                // When enabled, a "delete" call with data_type "2" is sent and the auth type is
                // never read.
                if (isEnabled) {
                    bundle.putString("data_type", "2");
                    AuthUtil.callBindBiometricIdProvider(currentContext, "delete", bundle);
                    return;
                }

                //先判断是否要刷新数据
                int authType = SettingsDbUtil.getAuthType(currentContext);
                // The bits are tested from the combined case down: authType 6 or 7 gives "2", 2
                // gives "0" and 4 gives "1". A value with neither bit, such as 1, only logs and
                // sends nothing.
                if ((authType & 6) == 6) {
                    bundle.putString("data_type", "2");
                } else if ((authType & 2) == 2) {
                    bundle.putString("data_type", "0");
                } else if ((authType & 4) == 4) {
                    bundle.putString("data_type", "1");
                } else {
                    LogUtils.info("AuthUtil", "bindBiometricIds authType invalid");
                    return;
                }
                AuthUtil.callBindBiometricIdProvider(currentContext, "refresh", bundle);
                return;

            default:
                final TipsActivity activity = ((TipsActivity) currentContext);
                // The view switches to state 2 and loads the tips URL only when enabled and the
                // "TipsConnectNetwork" flag in "permissionData" is false. A missing flag reads as
                // true, so every other case shows state 0.
                if (isEnabled) {
                    if (TextUtils.isEmpty("TipsConnectNetwork") || !activity.getSharedPreferences("permissionData",
                            Context.MODE_PRIVATE).getBoolean("TipsConnectNetwork", true)) {
                        activity.changeView(2);
                        activity.loadTipsUrl();
                        return;
                    }
                }
                activity.changeView(0);
                return;
        }
    }
}
