/*
 * Builds three kinds of thread pool that share one thread factory. The factory names each thread
 * from the pool name, the tag and a counter, and sets its daemon flag. The fixed pool keeps up to
 * maxSize threads and queues extra tasks, the growing pool hands each task straight to a thread,
 * and the scheduled pool runs on one core thread. allowCoreTimeOut decides whether core threads
 * also end when idle.
 */
package com.cmcm.cloud.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds thread pools whose threads are named "&lt;poolName&gt;-&lt;tag&gt;-&lt;n&gt;". Idle threads
 * end after 60 seconds.
 */
public class ExecutorUtils {

    private static final long KEEP_ALIVE_SECONDS = 60L;

    /**
     * A pool of at most maxSize threads; further tasks wait in an unbounded queue.
     */
    public static ExecutorService newExecutor(int maxSize, String poolName, boolean daemon, String tag,
            boolean allowCoreTimeOut) {
        // Core and maximum sizes are equal because, with an unbounded queue, the pool never grows
        // past its core size. A maxSize below 1 makes the constructor throw
        // IllegalArgumentException.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(maxSize, maxSize, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory(poolName, tag, daemon));
        executor.allowCoreThreadTimeOut(allowCoreTimeOut);
        return executor;
    }

    /**
     * A pool that starts a thread for every task that finds no idle one.
     */
    public static ExecutorService newExecutor(String poolName, boolean daemon, String tag,
            boolean allowCoreTimeOut) {
        // A SynchronousQueue holds no tasks, so a task that finds no idle thread starts a new one.
        // With a core size of 0, idle threads end after the keep-alive whatever allowCoreTimeOut
        // says.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                new NamedThreadFactory(poolName, tag, daemon));
        executor.allowCoreThreadTimeOut(allowCoreTimeOut);
        return executor;
    }

    /**
     * A single-thread pool for delayed and repeating tasks.
     */
    public static ScheduledExecutorService newScheduledExecutor(String poolName, boolean daemon, String tag,
            boolean allowCoreTimeOut) {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1,
                new NamedThreadFactory(poolName, tag, daemon));
        // This must run before allowCoreThreadTimeOut, which throws IllegalArgumentException when
        // the keep-alive time is zero.
        executor.setKeepAliveTime(KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(allowCoreTimeOut);
        return executor;
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final String prefix;
        private final boolean daemon;
        /**
         * The counter starts at 1 for each factory, so pool "sync" with tag "up" first makes
         * "sync-up-1".
         */
        private final AtomicInteger count = new AtomicInteger(1);

        NamedThreadFactory(String poolName, String tag, boolean daemon) {
            this.prefix = poolName + "-" + tag + "-";
            this.daemon = daemon;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, prefix + count.getAndIncrement());
            thread.setDaemon(daemon);
            return thread;
        }
    }
}
