/*
 * Asks the GRS client for a service's URLs asynchronously and reports each failure through the
 * callback. The result is code -6 when the wrapper has no config or no service name, and -7 when
 * the client has not finished initialising. With a null callback the task only logs, because there
 * is nothing to report to.
 */
package parallel;

import com.hihonor.framework.common.Logger;
import com.hihonor.framework.network.grs.IQueryUrlsCallBack;

import java.util.concurrent.ExecutorService;

public final class GrsUrlQueryTask implements Runnable {
    public final GrsClientWrapper owner;
    public final IQueryUrlsCallBack callback;
    public final String serviceName;

    public GrsUrlQueryTask(GrsClientWrapper owner, IQueryUrlsCallBack callback, String serviceName) {
        this.owner = owner;
        this.callback = callback;
        this.serviceName = serviceName;
    }

    @Override
    public final void run() {
        IQueryUrlsCallBack callback = this.callback;
        if (callback == null) {
            // Reading the field makes sure GrsClientWrapper is initialized
            ExecutorService executor = GrsClientWrapper.executor;
            Logger.w("e", "IQueryUrlsCallBack is must not null for process continue.");
            return;
        }
        GrsClientWrapper owner = this.owner;
        // A missing config and a missing service name fall through to the same -6 failure at the
        // end.
        if (owner.grsConfig != null) {
            String serviceName = this.serviceName;
            if (serviceName != null) {
                // The async lookup starts only after init has completed; before that the caller
                // gets -7 at once and no retry happens.
                if (owner.isInitCompleted()) {
                    owner.grsClient.ayncGetGrsUrls(serviceName, callback, owner.context);
                } else {
                    ExecutorService executor = GrsClientWrapper.executor;
                    Logger.i("e", "grs init task has not completed.");
                    callback.onCallBackFail(-7);
                }
                return;
            }
        }
        callback.onCallBackFail(-6);
    }
}
