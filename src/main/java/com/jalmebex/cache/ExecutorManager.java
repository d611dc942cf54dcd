package com.jalmebex.cache;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Runs BackgroundTasks on a small shared pool and keeps the latest result of each key, so a
 * later task for the same key starts from it. The oldest results are dropped past MAX_RESULTS.
 */
public class ExecutorManager {
    private static final int MAX_RESULTS = 128;
    private static ExecutorManager instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Map pending = new ConcurrentHashMap();
    private final LinkedHashMap results = new LinkedHashMap(16, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > MAX_RESULTS;
        }
    };

    public static synchronized ExecutorManager getInstance() {
        if (instance == null) {
            instance = new ExecutorManager();
        }
        return instance;
    }

    /**
     * Queues the task. Submitting the same task again while it waits queues it a second time.
     */
    public void submit(final BackgroundTask task) {
        final Object token = new Object();
        FutureTask future = new FutureTask(new Runnable() {
            @Override
            public void run() {
                try {
                    runTask(task);
                } finally {
                    pending.remove(token);
                }
            }
        }, null);
        pending.put(token, future);
        executor.execute(future);
    }

    /**
     * Cancels every task still queued; a task already running is left to finish.
     */
    public void cancelAll() {
        for (Object future : pending.values()) {
            ((Future) future).cancel(false);
        }
        pending.clear();
    }

    void runTask(BackgroundTask task) {
        Object key = task.getKey();
        Object previous;
        synchronized (results) {
            previous = key != null ? results.get(key) : null;
        }
        Object result = task.doInBackground(previous);
        if (result != null && key != null) {
            synchronized (results) {
                results.put(key, result);
            }
        }
    }
}
