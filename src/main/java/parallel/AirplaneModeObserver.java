package parallel;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the airplane mode setting and asks the SIM screens to refresh with message 211.
 */
public final class AirplaneModeObserver extends ContentObserver {
    public final Handler targetHandler;

    /**
     * The first handler receives change callbacks. The second gets message 211 on every change.
     */
    public AirplaneModeObserver(Handler handler, Handler handler2) {
        super(handler);
        this.targetHandler = handler2;
    }

    @Override
    public final void onChange(boolean selfChange) {
        LogUtils.info("SimManagement", "registerAirplaneModeChangeObserver onChange = " + selfChange);
        this.targetHandler.sendEmptyMessage(211);
    }
}
