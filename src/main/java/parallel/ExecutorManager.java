/*
 * Keeps one process-wide manager that runs list tasks on a shared thread pool. Both execute
 * methods wrap the item and callback in a task object and pass it to getExecutor. getExecutor
 * builds the pool on first use and builds a new one after the old one is shut down or terminated.
 */
package parallel;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorManager {
    public static final Object lock = new Object();
   
    public static volatile ExecutorManager instance;
    public final Context context;
    public ThreadPoolExecutor executor;
    public ExecutorManager(Context context) {
        new ConcurrentHashMap<>(16);
        // Only the application context is stored, so a passed Activity is not retained; a null
        // context is stored as null.
        this.context = context == null ? null : context.getApplicationContext();
    }

    /**
     * Double-checked locking on lock. The volatile field lets other threads see a fully built
     * instance. Only the first caller's application context is kept, and later contexts are ignored.
     */
    public static ExecutorManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ExecutorManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * When the pool and its queue are full, CallerRunsPolicy runs the task on the thread that
     * called this method.
     */
    public final void executeRequest(FileSelectionItem item, ListenerAdapter callback) {
        FileListTask task = new FileListTask(item, callback);
        
        getExecutor().execute(task);
    }

    
    /**
     * Synchronized so that concurrent callers cannot each create a pool. Capacity example: 4 core
     * threads run first, the next 12 tasks queue, then up to 12 more threads start for 16 in
     * total. A 33rd simultaneous task runs on the caller. Threads beyond the core 4 stop after 60
     * seconds idle.
     */
    public final synchronized ExecutorService getExecutor() {
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(12);
            executor = new ThreadPoolExecutor(
                    4,  
                    16, 
                    60000L,
                    TimeUnit.MILLISECONDS,
                    workQueue,
                    new ThreadPoolExecutor.CallerRunsPolicy()
            );
        }
        return executor;
    }

   

    /**
     * Same path as executeRequest, but with a ListRequestTask that reports to a TypeListCallback.
     */
    public final void executeWithCallback(FileSelectionItem item, TypeListCallback callback) {
        
        ListRequestTask task = new ListRequestTask(
                item,
                callback
        );
        
        getExecutor().execute(task);
    }

    
}
