/*
 * Keeps download requests in one priority queue shared by a pool of TaskWorker threads, and tracks
 * them in a set so their priority can be found by id. No worker exists until start runs; listener
 * events go through one TaskDispatcher bound to the main looper.
 */
package com.cmcm.common.download;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskScheduler {

    /**
     * Guarded by synchronizing on the set itself.
     */
    private Set activeTasks = new HashSet();

    private PriorityBlockingQueue taskQueue;

    private TaskWorker[] workers;

    private TaskDispatcher dispatcher;

    /**
     * Incremented before use, so the first id handed out is 1.
     */
    private AtomicInteger idCounter;

    public TaskScheduler() {
        idCounter = new AtomicInteger();
        taskQueue = new PriorityBlockingQueue();
        initWorkers(new Handler(Looper.getMainLooper()));
    }

    private void initWorkers(Handler handler) {
        // One worker slot per available processor; the slots stay null until start fills them.
        int num = Runtime.getRuntime().availableProcessors();
        workers = new TaskWorker[num];
        dispatcher = new TaskDispatcher(this, handler);
    }

    private void stopWorkers() {
        for (int i = 0; i < workers.length; i++) {
            if (workers[i] != null) {
                workers[i].quit();
            }
        }
    }

    private int nextId() {
        return idCounter.incrementAndGet();
    }

    int findPriority(int taskId) {
        synchronized (activeTasks) {
            // Linear scan; the first tracked request with this id gives its priority enum's
            // ordinal.
            for (Iterator it = activeTasks.iterator(); it.hasNext();) {
                DownloadRequest task = (DownloadRequest) it.next();
                if (task.getId() == taskId) {
                    return task.getPriority().ordinal();
                }
            }
        }
        // Tasks that are no longer tracked get this priority.
        return 64;
    }

    int addTask(DownloadRequest task) {
        // The request is tracked and given its id before it is queued, so findPriority can already
        // see it.
        int taskId = nextId();
        task.setScheduler(this);
        synchronized (activeTasks) {
            activeTasks.add(task);
        }
        task.setId(taskId);
        taskQueue.add(task);
        return taskId;
    }

    void removeTask(DownloadRequest task) {
        if (activeTasks == null) {
            return;
        }

        synchronized (activeTasks) {
            activeTasks.remove(task);
        }
    }

    public void start() {
        // Existing workers are told to quit before new ones replace them, so calling start again
        // restarts the pool on the same queue and dispatcher.
        stopWorkers();
        for (int i = 0; i < workers.length; i++) {
            TaskWorker worker = new TaskWorker(taskQueue, dispatcher);
            workers[i] = worker;
            worker.start();
        }
    }
}
