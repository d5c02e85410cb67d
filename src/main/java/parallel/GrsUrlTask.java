/*
 * Asks GrsManager's URL requester for the URL of a service and route key, and reports the outcome
 * through the callback. A null callback only logs a warning. The callback fails with -6 when
 * baseInfo, serviceName or routeKey is null, and with -7 when GRS initialisation has not
 * completed.
 */
package parallel;

import com.hihonor.framework.common.Logger;
import com.hihonor.framework.network.grs.IQueryUrlCallBack;

public final class GrsUrlTask implements Runnable {
    public final IQueryUrlCallBack callback;
    public final GrsManager grsManager;
    public final String routeKey;
    public final String serviceName;

    public GrsUrlTask(GrsManager grsManager, IQueryUrlCallBack callback, String serviceName, String routeKey) {
        this.grsManager = grsManager;
        this.callback = callback;
        this.serviceName = serviceName;
        this.routeKey = routeKey;
    }

    @Override
    public final void run() {
        if (callback == null) {
            Logger.w("e", "IQueryUrlCallBack is must not null for process continue.");
            return;
        }
        if (grsManager.baseInfo != null && serviceName != null && routeKey != null) {
            if (grsManager.isInitCompleted()) {
                // The result comes back later through the callback; the app context is passed
                // along with the request.
                grsManager.urlRequester.ayncGetGrsUrl(serviceName, routeKey, callback, grsManager.appContext);
            } 
            else {
                Logger.i("e", "grs init task has not completed.");
                callback.onCallBackFail(-7);
            }
        } 
        else {
            callback.onCallBackFail(-6);
        }
    }
}
