package com.jalmebex.util.concurrent;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool whose queue holds at most queueCapacity tasks. A task that finds the queue full,
 * and every task dropped by clearQueue, goes to onDiscarded instead of running.
 */
public class BoundedExecutor extends ThreadPoolExecutor {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Idle threads above corePoolSize end after keepAliveSeconds.
     */
    public BoundedExecutor(int corePoolSize, int maximumPoolSize, int queueCapacity, int keepAliveSeconds) {
        super(corePoolSize, maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(queueCapacity));
        setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                onDiscarded(r);
            }
        });
    }

    /**
     * Called for a task that will not run. Does nothing here.
     */
    protected void onDiscarded(Runnable r) {
    }

    /**
     * Drops every queued task, passing each to onDiscarded. Running tasks are not touched.
     */
    public void clearQueue() {
        ArrayList<Runnable> dropped = new ArrayList<Runnable>();
        getQueue().drainTo(dropped);
        for (Runnable r : dropped) {
            onDiscarded(r);
        }
    }
}
