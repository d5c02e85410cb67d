/*
 * Logs each broadcast action it receives and passes the action to the listener given at
 * construction. A null intent is logged as an error and dropped, and with a null listener the
 * action is only logged.
 */
package parallel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class SystemThemeChangedReceiver extends BroadcastReceiver {
    public final ActionListener listener;

    public SystemThemeChangedReceiver(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            LogUtils.error("SystemThemeChangedReceiver", "onReceive intent is null");
            return;
        }
        LogUtils.info("SystemThemeChangedReceiver", "onReceive Action=" + intent.getAction());
        if (listener != null) {
            listener.onResult(intent.getAction());
        }
    }
}
