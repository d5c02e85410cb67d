/*
 * Runnable that binds or removes biometric ids through AuthUtil.callBindBiometricIdProvider. It
 * acts only when finalAuthType has bit 8 set. It then turns bit 2 or bit 4 of authType into a
 * "data_type" entry in a Bundle, and open chooses between "refresh" and "delete". When neither bit
 * is set, it logs and sends nothing.
 */
package parallel;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.parallelspace.common.auth.AuthUtil;

/**
 * 绑定生物特征任务
 */
public final class BiometricBindTask implements Runnable {
    private static final String TAG = "AuthUtil";

    public final int authType;
    public final int finalAuthType;
    public final boolean open;
    public final Context context;

    public BiometricBindTask(Context context, int authType, int finalAuthType, boolean open) {
        this.authType = authType;
        this.finalAuthType = finalAuthType;
        this.open = open;
        this.context = context;
    }

    @Override
    public final void run() {
        LogUtils.info(TAG, "bindBiometricIds authType " + authType + " finalAuthType " + finalAuthType + " isOpen " +
                open);
        // 仅当 finalAuthType 含标志位 8 时绑定
        if ((finalAuthType & 8) != 8) {
            return;
        }
        String op;
        final Bundle data = new Bundle();
        // Bit 2 is tested before bit 4, so an authType of 6 sends data_type "0".
        if ((authType & 2) == 2) {
            data.putString("data_type", "0");
        } else if ((authType & 4) == 4) {
            data.putString("data_type", "1");
        } else {
            LogUtils.info(TAG, "bindBiometricIds authType invalid " + authType + " isOpen " + open);
            return;
        }
        if (open) {
            op = "refresh";
        } else {
            op = "delete";
        }
        AuthUtil.callBindBiometricIdProvider(context, op, data);
    }
}
