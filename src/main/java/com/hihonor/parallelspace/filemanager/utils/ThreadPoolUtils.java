/*
 * Builds ThreadPoolExecutor instances whose threads are named from a caller prefix plus a counter,
 * and whose rejected tasks and uncaught exceptions are logged rather than thrown. Each factory
 * method creates a LinkedBlockingQueue bounded by the given size (256 by default) and a keep-alive
 * counted in seconds. Each pool also gets a fresh DefaultThreadFactor, so thread numbering
 * restarts at 1 for each pool. The fixed and single variants set the core and max sizes equal.
 * Callers may pass discardOldestPolicyHandler to the six-argument overload in place of the default
 * logging handler.
 */
package com.hihonor.parallelspace.filemanager.utils;

import androidx.annotation.NonNull;

import parallel.LogUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtils {

    private static final String TAG = "ThreadPoolUtils";
    /**
     * Because the queue is bounded, a pool only grows past coreSize once this many tasks are
     * waiting, and it rejects tasks once both the queue and maxSize threads are full.
     */
    public static final int DEFAULT_QUEUE_SIZE = 256;

    public static ThreadPoolExecutor newThreadPoolExecutor(
            String threadName, int coreSize, int maxSize, long keepAlive) {
        return newThreadPoolExecutor(threadName, coreSize, maxSize, keepAlive, DEFAULT_QUEUE_SIZE);
    }

    public static ThreadPoolExecutor newThreadPoolExecutor(
            String threadName, int coreSize, int maxSize, long keepAlive, int queueSize) {
        return new ThreadPoolExecutor(coreSize, maxSize,
                keepAlive, TimeUnit.SECONDS, new LinkedBlockingQueue<>(queueSize),
                defaultThreadFactor(threadName), defaultRejectHandler());
    }

    public static ThreadPoolExecutor newThreadPoolExecutor(
            String threadName, int coreSize, int maxSize,
            long keepAlive, int queueSize,
            RejectedExecutionHandler handler) {
        return new ThreadPoolExecutor(coreSize, maxSize,
                keepAlive, TimeUnit.SECONDS, new LinkedBlockingQueue<>(queueSize),
                defaultThreadFactor(threadName), handler);
    }

    private ThreadPoolUtils() {
    }

    private static RejectedExecutionHandler defaultRejectHandler() {
        // Only logs, so the rejected task is dropped without running and execute returns normally
        // with no exception. The log tag is the pool's thread-name prefix when the pool uses
        // DefaultThreadFactor, and TAG otherwise.
        RejectedExecutionHandler handler = new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                ThreadFactory threadFactory = e.getThreadFactory();
                if (!(threadFactory instanceof DefaultThreadFactor)) {
                    LogUtils.error(TAG, "Task rejected!");
                } else {
                    LogUtils.error(((DefaultThreadFactor) threadFactory).getName(), "Task rejected!");
                }
            }
        };
        return handler;
    }

    private static ThreadFactory defaultThreadFactor(String threadName) {
        return new DefaultThreadFactor(threadName);
    }

    public static RejectedExecutionHandler discardOldestPolicyHandler() {
        RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardOldestPolicy() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                // The parent policy removes the head of the queue and resubmits r, and does
                // nothing if the pool is shut down; the log line follows in either case.
                super.rejectedExecution(r, e);
                ThreadFactory threadFactory = e.getThreadFactory();
                if (!(threadFactory instanceof DefaultThreadFactor)) {
                    LogUtils.error(TAG, "Task rejected!");
                } else {
                    LogUtils.error(((DefaultThreadFactor) threadFactory).getName(), "Task rejected!");
                }
            }
        };
        return handler;
    }

    public static final class DefaultThreadFactor implements ThreadFactory {

        private static final String SEPARATOR = " - ";

        /**
         * Starts at 1 and is shared by all threads of one pool, so names run "prefix - 1", "prefix
         * - 2" and so on.
         */
        private final AtomicInteger mThreadCount = new AtomicInteger(1);

        private String mNamePrefix = "default";

        private DefaultThreadFactor(String namePrefix) {
            if (namePrefix != null) {
                mNamePrefix = namePrefix;
            }
        }

        private String getName() {
            return mNamePrefix;
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            String threadName = mNamePrefix + SEPARATOR + mThreadCount.getAndIncrement();
            Thread thread = new Thread(r, threadName);
            // A per-thread handler takes precedence over the thread group and the process default
            // handler, so an exception escaping a task run through execute is only logged; tasks
            // given to submit keep their exception in the returned Future instead.
            thread.setUncaughtExceptionHandler(new DefaultUncaughtExceptionHandler(threadName));
            return thread;
        }
    }

    public static class DefaultUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

        private final String mThreadName;

        private DefaultUncaughtExceptionHandler(String name) {
            this.mThreadName = name;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // Logs only the stored thread name, not the throwable or its stack trace.
            LogUtils.error(mThreadName, "uncaught exception!");
        }
    }

    public static ThreadPoolExecutor newFixedThreadExecutor(
            String threadName, int threadNum) {
        // Keep-alive 0 has no effect here, because core threads do not time out by default and
        // maxSize equals coreSize.
        return newThreadPoolExecutor(threadName, threadNum, threadNum, 0, DEFAULT_QUEUE_SIZE);
    }

    public static ThreadPoolExecutor newSingleThreadExecutor(String threadName) {
        return newThreadPoolExecutor(threadName, 1, 1, 0, DEFAULT_QUEUE_SIZE);
    }
}
