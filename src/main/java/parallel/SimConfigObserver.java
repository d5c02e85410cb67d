/*
 * Receives content changes on the first handler and forwards each one as an empty message 211 to
 * the second handler.
 */
package parallel;

import android.database.ContentObserver;
import android.os.Handler;

public final class SimConfigObserver extends ContentObserver {
    public final Handler targetHandler;

    public SimConfigObserver(Handler handler, Handler handler2) {
        super(handler);
        this.targetHandler = handler2;
    }

    @Override
    public final void onChange(boolean selfChange) {
        // selfChange is only logged.
        LogUtils.info("SimManagement", "registerSimConfigChangeObserver onChange = " + selfChange);
        this.targetHandler.sendEmptyMessage(211);
    }
}
