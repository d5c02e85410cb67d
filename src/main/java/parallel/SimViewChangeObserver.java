/*
 * ContentObserver that logs each change and turns it into empty message 211 on a second handler.
 * The first constructor argument is only the handler that ContentObserver uses to deliver
 * onChange.
 */
package parallel;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * SIM观察者
 */
public final class SimViewChangeObserver extends ContentObserver {

    /**
     * handler
     */
    public final Handler handler;

    /**
    * 构造SIM视图变化观察者
    *
    * @param looper looper
    * @param handler  handler
    */
    public SimViewChangeObserver(Handler looper, Handler handler) {
        super(looper);
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        LogUtils.info("SimManagement", "registerSimViewChangeObserver onChange = " + selfChange);
        // One message is sent per change, whatever the value of selfChange.
        handler.sendEmptyMessage(211);
    }
}
