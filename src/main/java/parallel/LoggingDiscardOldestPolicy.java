/*
 * Rejection policy for thread pools that drops the oldest queued task, retries the rejected one
 * through the standard DiscardOldestPolicy, then logs the rejection. The log tag is the executor's
 * NamedThreadFactory tag when it uses one, else "ThreadPoolUtils".
 */
package parallel;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 线程池任务被拒绝策略
 *
 */
public final class LoggingDiscardOldestPolicy extends ThreadPoolExecutor.DiscardOldestPolicy {
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
        // The parent drops the queue head and resubmits r only when the executor is not shut down;
        // the log below is written either way.
        super.rejectedExecution(r, e);
        ThreadFactory threadFactory = e.getThreadFactory();
        if (!(threadFactory instanceof ExecutorFactory.NamedThreadFactory)) {
            LogUtils.error("ThreadPoolUtils", "Task rejected!");
        } else {
            LogUtils.error(((ExecutorFactory.NamedThreadFactory) threadFactory).tag, "Task rejected!");
        }
    }
}
