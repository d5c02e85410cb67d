/*
 * Static helpers for recursive file deletion, file size and three lazily created shared thread
 * pools: a general pool, a thumbnail pool and a text pool. Each pool is built on first use with a
 * double check under its own lock. The release methods shut pools down and null the fields, so the
 * next submit builds a fresh pool. Launcher tasks are keyed by their position. Submitting a new
 * task for a position cancels the earlier one, which is found through a weak reference to its
 * Future.
 */
package com.hihonor.parallelspace.filemanager.utils;

import parallel.LogUtils;
import com.hihonor.parallelspace.filemanager.ui.logic.ApkNameThread;
import com.hihonor.parallelspace.filemanager.ui.logic.ApkThumbnailThread;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 文件管理通用类
 *
 */

public class CommonFileHelper {
    private static final String TAG = "CommonFileHelper";
    /**
     * A core size of 0 lets every thread of the thumbnail and text pools end once it has been idle
     * for the keep-alive time.
     */
    private static final int CORE_POOL_SIZE_EMPTY = 0;
    private static final int CORE_POOL_SIZE_DEFAULT = 3;
    private static final int MAX_POOL_SIZE = 7;
    private static final long KEEP_ALIVE_TIME = 60L;
    private static final String THUMB_NAIL_POSTFIX = "_thumbnail";
    private static final String TEXT_POSTFIX = "_text";

    /**
     * Each lock guards only the creation of one pool and its shutdown. The fast paths read the
     * volatile fields without locking.
     */
    private static final ReentrantLock LOCK = new ReentrantLock();
    private static final ReentrantLock LOCK_THUMB = new ReentrantLock();
    private static final ReentrantLock LOCK_TEXT = new ReentrantLock();

    // 线程池
    private static volatile ThreadPoolExecutor sThreadPool;

    private static volatile ThreadPoolExecutor sThumbnailThreadPool;

    private static volatile ThreadPoolExecutor sTextThreadPool;

    /**
     * Maps a position string to the Future of the latest task submitted for it. Weak references
     * let a Future be collected once nothing else holds it, so lookups can yield null.
     */
    private static final HashMap<String, WeakReference<Future>> LAUNCHER_THUMBNAIL_TASK_MAP =
            new HashMap<>();

    private static final HashMap<String, WeakReference<Future>> LAUNCHER_TEXT_TASK_MAP =
            new HashMap<>();

    private CommonFileHelper() {

    }

    /**
     * 删除外部存储文件
     *
     * @param externalFile 外部存储file文件
     * @return 是否删除成功
     */
    public static boolean deleteExternalFile(File externalFile) {
        // A null or missing file counts as deleted and returns true.
        if ((externalFile == null) || !externalFile.exists()) {
            return true;
        }
        if (externalFile.isFile()) {
            return externalFile.delete();
        } else {
            // listFiles returns null when the directory cannot be read. Results for the children
            // are ignored, so the return value only reports whether the top directory itself could
            // be removed; it stays false while any child remains.
            File[] files = externalFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteFile(file);
                }
            }
            return externalFile.delete();
        }
    }

    /**
     * 删除文件
     *
     * @param file 待删除文件
     * @return 是否删除成功
     */
    public static boolean deleteFile(File file) {
        // Same recursion as deleteExternalFile. A null or missing file also returns true.
        if (file != null && file.exists()) {
            if (file.isFile()) {
                return file.delete();
            } else {
                File[] files = file.listFiles();
                if (files != null)
                {
                    if (files.length > 0)
                    {
                        for (File file1 : files)
                        {
                            deleteFile(file1);
                        }
                    }
                }
                return file.delete();
            }
        }
        return true;
    }

    /**
     * 使用指定的线程池执行命令
     *
     * @param command 命令
     */
    public static void executeLaunchTextThread(Runnable command) {
        if (command == null) {
            LogUtils.error(TAG, "executeTextThread: Command is null.");
            return;
        }
        // Only ApkNameThread commands are submitted. Any other Runnable is dropped without a log.
        if (command instanceof ApkNameThread) {
            String key = String.valueOf(((ApkNameThread) command).getPosition());
            // cancel(false) stops a queued task but lets a running one finish. For example, if
            // position 3 is rebound before its old task runs, that task is cancelled and replaced
            // by the new one.
            if (LAUNCHER_TEXT_TASK_MAP.containsKey(key)) {
                WeakReference<Future> ref = LAUNCHER_TEXT_TASK_MAP.remove(key);
                Future future = null;
                if (ref != null) {
                    future = ref.get();
                }
                if (future != null) {
                    future.cancel(false);
                }
            }
            if ((sTextThreadPool != null) && !sTextThreadPool.isShutdown()) {
                LAUNCHER_TEXT_TASK_MAP.put(key, new WeakReference<>(sTextThreadPool.submit(command)));
                return;
            }
            LOCK_TEXT.lock();
            try {
                // The field is checked again under the lock, so two threads that both missed the
                // fast path create only one pool.
                if ((sTextThreadPool == null) || sTextThreadPool.isShutdown()) {
                    sTextThreadPool =
                            ThreadPoolUtils.newThreadPoolExecutor(TAG + TEXT_POSTFIX, CORE_POOL_SIZE_EMPTY,
                                    MAX_POOL_SIZE, KEEP_ALIVE_TIME, 256,
                                    ThreadPoolUtils.discardOldestPolicyHandler());
                }
            } finally {
                LOCK_TEXT.unlock();
            }
            // The field is read again here after the lock is released. It holds the pool created
            // or found inside the locked block, unless another thread released it in between.
            LAUNCHER_TEXT_TASK_MAP.put(key, new WeakReference<>(sTextThreadPool.submit(command)));
        }

    }

    /**
     * 使用指定的线程池执行命令
     *
     * @param command 命令
     */
    public static void executeLauncherThumbnailThread(Runnable command) {
        if (command == null) {
            LogUtils.error(TAG, "executeThumbnailThread: Command is null.");
            return;
        }
        // Only ApkThumbnailThread commands are handled. The position key and the
        // cancel-then-submit steps mirror executeLaunchTextThread.
        if (command instanceof ApkThumbnailThread) {
            String key = "" + ((ApkThumbnailThread) command).getPosition();
            if (LAUNCHER_THUMBNAIL_TASK_MAP.containsKey(key)) {
                WeakReference<Future> ref = LAUNCHER_THUMBNAIL_TASK_MAP.remove(key);
                Future future = null;
                if (ref != null) {
                    future = ref.get();
                }
                if (future != null) {
                    future.cancel(false);
                }
            }
            if ((sThumbnailThreadPool != null) && !sThumbnailThreadPool.isShutdown()) {
                LAUNCHER_THUMBNAIL_TASK_MAP.put(key, new WeakReference<>(sThumbnailThreadPool.submit(command)));
                return;
            }
            LOCK_THUMB.lock();
            try {
                if ((sThumbnailThreadPool == null) || sThumbnailThreadPool.isShutdown()) {
                    sThumbnailThreadPool =
                            ThreadPoolUtils.newThreadPoolExecutor(TAG + THUMB_NAIL_POSTFIX, CORE_POOL_SIZE_EMPTY,
                                    MAX_POOL_SIZE, KEEP_ALIVE_TIME, 256,
                                    ThreadPoolUtils.discardOldestPolicyHandler());
                }
            } finally {
                LOCK_THUMB.unlock();
            }
            LAUNCHER_THUMBNAIL_TASK_MAP.put(key, new WeakReference<>(sThumbnailThreadPool.submit(command)));
        }

    }

    /**
     * 使用指定的线程池执行命令
     *
     * @param command 命令
     */
    public static void executeThread(Runnable command) {
        // A null command is ignored, without the log the other execute methods write.
        if (command == null) {
            return;
        }
        // Runs on the general pool, which keeps 3 core threads. execute returns no Future, so
        // these tasks cannot be cancelled per position.
        if ((sThreadPool != null) && !sThreadPool.isShutdown()) {
            sThreadPool.execute(command);
            return;
        }
        LOCK.lock();
        try {
            if ((sThreadPool == null) || sThreadPool.isShutdown()) {
                sThreadPool =
                        ThreadPoolUtils.newThreadPoolExecutor(TAG, CORE_POOL_SIZE_DEFAULT,
                                MAX_POOL_SIZE, KEEP_ALIVE_TIME);
            }
        } finally {
            LOCK.unlock();
        }
        sThreadPool.execute(command);
    }


    /**
     * 使用指定的线程池执行命令
     *
     * @param command 命令
     */
    public static void executeThumbnailThread(Runnable command) {
        if (command == null) {
            LogUtils.error(TAG, "executeThumbnailThread: Command is null.");
            return;
        }
        // Shares the thumbnail pool with the launcher thumbnail tasks but uses execute, so these
        // tasks are not tracked in the task map.
        if ((sThumbnailThreadPool != null) && !sThumbnailThreadPool.isShutdown()) {
            sThumbnailThreadPool.execute(command);
            return;
        }
        LOCK_THUMB.lock();
        try {
            if ((sThumbnailThreadPool == null) || sThumbnailThreadPool.isShutdown()) {
                sThumbnailThreadPool =
                        ThreadPoolUtils.newThreadPoolExecutor(TAG + THUMB_NAIL_POSTFIX, CORE_POOL_SIZE_EMPTY,
                                MAX_POOL_SIZE, KEEP_ALIVE_TIME, 256,
                                ThreadPoolUtils.discardOldestPolicyHandler());
            }
        } finally {
            LOCK_THUMB.unlock();
        }
        sThumbnailThreadPool.execute(command);
    }

    /**
     * 关闭线程池
     *
     * @param executor 线程池
     * @param lock 线程锁
     */
    private static void releaseThread(ThreadPoolExecutor executor, ReentrantLock lock) {
        // shutdownNow interrupts running tasks and drains queued ones. The lock keeps this from
        // overlapping with pool creation for the same field.
        if ((executor == null) || executor.isShutdown()) {
            return;
        }
        lock.lock();
        try {
            if (!executor.isShutdown()) {
                executor.shutdownNow();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 关闭线程池
     */
    public static void releaseThreadPool() {
        // The field is set to null after shutdown, so the next executeThread call creates a new
        // pool instead of submitting to a dead one.
        releaseThread(sThreadPool, LOCK);

        // 将引用置为null
        sThreadPool = null;
    }

    /**
     * Releases both the thumbnail pool and the text pool and clears both task maps. Any Future
     * references left in the maps belonged to pools that are now shut down.
     */
    public static void releaseThumbThreadPool() {
        releaseThread(sThumbnailThreadPool, LOCK_THUMB);

        // 将引用置为null
        sThumbnailThreadPool = null;
        LAUNCHER_THUMBNAIL_TASK_MAP.clear();

        releaseThread(sTextThreadPool, LOCK_TEXT);

        // 将引用置为null
        sTextThreadPool = null;
        LAUNCHER_TEXT_TASK_MAP.clear();
    }


    /**
     * 获取单文件大小
     *
     * @param file 文件
     * @return 文件大小
     */
    public static long getSingleFileSize(File file) {
        // A null or missing file gives 0. For a directory, File.length does not report the size of
        // its contents.
        if (file != null && file.exists()) {
            return file.length();
        }
        return 0L;
    }
}
