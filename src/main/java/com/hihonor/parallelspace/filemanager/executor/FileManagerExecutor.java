/*
 * Runs file-manager operations in the background: each IFileManager method wraps its arguments and
 * the stored context in a task and hands it to one shared thread pool. Every call therefore
 * returns before the work is done. The task runs on a pool thread, or on the caller's own thread
 * when the pool is saturated. getTaskPool creates the pool on first use and creates a new one if
 * the old pool has been shut down.
 */
package com.hihonor.parallelspace.filemanager.executor;

import android.content.Context;
import android.net.Uri;

import parallel.LogUtils;
import com.hihonor.parallelspace.filemanager.bean.FileGetDataBean;
import com.hihonor.parallelspace.filemanager.bean.FileTransferBean;
import com.hihonor.parallelspace.filemanager.task.AppListGetTask;
import com.hihonor.parallelspace.filemanager.task.FileCreateTask;
import com.hihonor.parallelspace.filemanager.task.FileListDelTask;
import com.hihonor.parallelspace.filemanager.task.FileListGetTask;
import com.hihonor.parallelspace.filemanager.task.PasteTask;
import com.hihonor.parallelspace.filemanager.task.TaskBase;
import com.hihonor.parallelspace.filemanager.task.TypeFileGetTask;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FileManagerExecutor implements IFileManager {
    private static final String TAG = "FileManagerExecutor";
    private static final int MAX_REQUEST_NUM = 16;
    private static final int CONCURRENT_REQUEST_NUM = 4;
    /**
     * Idle timeout in milliseconds, which is 60000, or one minute. Threads beyond the 4 core
     * threads are reclaimed after being idle this long.
     */
    private static final int TIME_OUT_DELAY = 1000 * 60;
    private static final Object S_LOCK = new Object();
    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile FileManagerExecutor sTaskManager;
    private final Map<Long, TaskBase> mTaskMap = new ConcurrentHashMap<>(MAX_REQUEST_NUM);
    private final Context mContext;
    /**
     * Created lazily by getTaskPool and only read or replaced inside that synchronized method.
     */
    private ExecutorService mTaskPool = null;

    public FileManagerExecutor(Context context) {
        mContext = context;
    }

    /**
     * getInstance
     *
     * @param context context
     * @return FileManagerExecutor
     */
    public static FileManagerExecutor getInstance(Context context) {
        // Double-checked locking: only the context passed on the very first call is stored, and
        // later context arguments are ignored. The public constructor can still make separate
        // instances, each with its own pool.
        if (sTaskManager == null) {
            synchronized (S_LOCK) {
                if (sTaskManager == null) {
                    sTaskManager = new FileManagerExecutor(context);
                }
            }
        }

        return sTaskManager;
    }

    @Override
    public void delFileList(List<Uri> uriList, boolean isTrash, IOnFileExecuteCallback callback) {
        // Returns at once; deletion progress and the result are reported through the callback from
        // the task.
        getTaskPool().execute(new FileListDelTask(mContext, isTrash, uriList, callback));
    }

    @Override
    public void doFileCreate(String path, String name) {
        // No callback is passed, so the caller is not told through this interface when or whether
        // creation finished.
        getTaskPool().execute(new FileCreateTask(path, name));
    }

    @Override
    public void doTransfer(FileTransferBean transferBean, IOnFileExecuteCallback callback) {
        LogUtils.info(TAG, "doTransfer");

        getTaskPool().execute(new PasteTask(mContext, transferBean, callback));
    }

    @Override
    public void getAppList(int appType, IAppListCallback callback) {
        getTaskPool().execute(new AppListGetTask(mContext, appType, callback));
    }

    @Override
    public void getFileList(FileGetDataBean dataBean, IOnFileListCallback callback) {
        getTaskPool().execute(new FileListGetTask(mContext, dataBean, callback));
    }

    /**
     * getTaskPool
     *
     * @return ExecutorService
     */
    public synchronized ExecutorService getTaskPool() {
        // Rebuilds the pool if it was never made or was shut down. Because the method is
        // synchronized, two concurrent callers cannot each create a pool.
        if (mTaskPool == null || mTaskPool.isShutdown() || mTaskPool.isTerminated()) {
            // Queue capacity is 16 - 4 = 12 waiting tasks.
            LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(MAX_REQUEST_NUM
                - CONCURRENT_REQUEST_NUM);
            // With 28 tasks in flight, 4 run on core threads, 12 wait in the queue and 12 more get
            // extra threads up to the maximum of 16. A 29th task is rejected, and CallerRunsPolicy
            // runs it on the submitting thread.
            mTaskPool = new ThreadPoolExecutor(CONCURRENT_REQUEST_NUM,
                MAX_REQUEST_NUM,
                TIME_OUT_DELAY,
                TimeUnit.MILLISECONDS,
                workQueue,
                new ThreadPoolExecutor.CallerRunsPolicy());
        }

        return mTaskPool;
    }

    @Override
    public void getTypeFileInfo(FileGetDataBean dataBean, IOnTypeFileCallback callback) {
        getTaskPool().execute(new TypeFileGetTask(mContext, dataBean, callback));
    }
}
