/*
 * Runs a fixed number of WorkerThreads that all share one TaskSource. startAll creates and starts
 * them, and wakeAll and stop forward to each live thread. shutdown stops and joins each thread in
 * turn, then clears its slot. Before startAll and after shutdown every slot is null, so wakeAll
 * only logs a warning per slot and stop does nothing. Because the source is shared, stop calls its
 * stop() once per thread.
 */
package com.cmcm.cloud.task.worker;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.task.worker.control.TaskSource;
import com.cmcm.cloud.task.worker.control.ThreadControl;
import com.cmcm.cloud.task.worker.control.WorkerGroup;

public class WorkerPool implements WorkerGroup {
    private final TaskSource source;
    private final WorkerThread[] threads;
    private final int poolId;


    public WorkerPool(TaskSource source, int poolId, int threadCount) {
        this.source = source;
        this.threads = new WorkerThread[threadCount];
        this.poolId = poolId;
    }

    /**
     * For example, pool 3, thread 1 gives task-3-thread-1.
     */
    private String threadName(int threadId) {
        return String.format("task-%d-thread-%d", poolId, threadId);
    }

    @Override
    public void startAll() {
        for (int i = 0; i < threads.length; i++) {
            threads[i] = new WorkerThread(source, threadName(i));
            threads[i].prepare();
            threads[i].start();
        }
    }

    @Override
    public void shutdown() {
        for (int i = 0; i < threads.length; ++i) {
            WorkerThread worker = threads[i];
            if (worker != null) {
                worker.stopTask();
                // release joins the thread, so shutdown blocks until each worker leaves its loop,
                // one after another.
                worker.release();
                threads[i] = null;
            }
        }
    }

    @Override
    public void wakeAll() {
        for (ThreadControl control : threads) {
            if (control != null) {
                control.wake();
            } else {
                LogUtils.logWarn(LogModule.task, "thread is null");
            }
        }
    }


    @Override
    public void stop() {
        for (ThreadControl control : threads) {
            if (control != null) {
                control.stopTask();
            }
        }
    }

}
