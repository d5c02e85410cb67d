/*
 * Keeps lazily created shared thread pools for file work: a general pool and a separate thumbnail
 * pool, each rebuilt on demand when it is missing or shut down. Creation uses double-checked
 * locking: a volatile read without the lock, then a recheck under that pool's own lock, so
 * concurrent callers create at most one executor per pool. shutdownExecutor stops a given pool
 * with shutdownNow, after which the next matching execute call builds a fresh pool.
 */
package parallel;

import com.hihonor.parallelspace.filemanager.utils.ThreadPoolUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.ReentrantLock;

public final class FileThreadPools {
    /**
     * Volatile, so a pool assigned under the lock is visible to threads that read it without
     * locking.
     */
    public static volatile ThreadPoolExecutor commonExecutor;
    public static volatile ThreadPoolExecutor thumbnailExecutor;
    public static volatile ThreadPoolExecutor defaultExecutor;
    public static final ReentrantLock commonLock = new ReentrantLock();
    public static final ReentrantLock thumbnailLock = new ReentrantLock();
    public static final ReentrantLock shutdownLock = new ReentrantLock();
    /**
     * Values are weak references, so an entry in these maps does not by itself keep a future
     * reachable.
     */
    public static final HashMap<String, WeakReference<Future>> futureCache = new HashMap<>();
    public static final HashMap<String, WeakReference<Future>> thumbnailFutureCache = new HashMap<>();

    public static void execute(Runnable runnable) {
        ThreadPoolExecutor threadPoolExecutor = commonExecutor;
        if (threadPoolExecutor == null || threadPoolExecutor.isShutdown()) {
            commonLock.lock();
            try {
                // The recheck under the lock stops a second thread that passed the unlocked test
                // from replacing a pool another thread has just created.
                if (commonExecutor == null || commonExecutor.isShutdown()) {
                    commonExecutor = ThreadPoolUtils.newThreadPoolExecutor("CommonFileHelper", 3, 7, 60);
                }
            } finally {
                commonLock.unlock();
            }
        }
        // Reads the field again rather than the local copy, because the local may still hold the
        // old, shut-down pool.
        commonExecutor.execute(runnable);
    }

    public static void executeThumbnail(Runnable runnable) {
        ThreadPoolExecutor threadPoolExecutor = thumbnailExecutor;
        if (threadPoolExecutor == null || threadPoolExecutor.isShutdown()) {
            ReentrantLock reentrantLock = thumbnailLock;
            reentrantLock.lock();
            try {
                if (thumbnailExecutor == null || thumbnailExecutor.isShutdown()) {
                    // Core size 0 with a queue capped at 256 means a single worker runs tasks
                    // until the queue fills. Only then are more threads added, up to 7. Once all 7
                    // are busy and the queue is full, the oldest queued task is dropped and logged.
                    thumbnailExecutor = ThreadPoolUtils.newThreadPoolExecutor("CommonFileHelper_thumbnail",
                        0, 7, 60, 256, ThreadPoolUtils.discardOldestPolicyHandler());
                }
            } finally {
                reentrantLock.unlock();
            }
        }
        thumbnailExecutor.execute(runnable);
    }

    /**
     * The caller passes the lock that matches the pool, so shutting it down and recreating it in
     * execute cannot interleave; shutdownNow interrupts running tasks and drops the queued ones.
     */
    public static void shutdownExecutor(ThreadPoolExecutor threadPoolExecutor, ReentrantLock reentrantLock) {
        // This unlocked check is the fast path; the isShutdown recheck under the lock covers a
        // concurrent shutdown.
        if (threadPoolExecutor == null || threadPoolExecutor.isShutdown()) {
            return;
        }
        reentrantLock.lock();
        try {
            if (!threadPoolExecutor.isShutdown()) {
                threadPoolExecutor.shutdownNow();
            }
        } finally {
            reentrantLock.unlock();
        }
    }
}
