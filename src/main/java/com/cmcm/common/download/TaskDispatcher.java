/*
 * Turns download events into CompleteTask, ErrorTask and ProgressTask runnables and hands them to
 * a MainThreadExecutor, so listener callbacks run on the handler's thread rather than the
 * caller's.
 */
package com.cmcm.common.download;

import android.os.Handler;

import java.util.concurrent.Executor;

class TaskDispatcher {

    private final Executor executor;
    final TaskScheduler scheduler;

    public TaskDispatcher(TaskScheduler scheduler, Handler handler) {
        this.scheduler = scheduler;
        executor = new MainThreadExecutor(this, scheduler, handler);
    }

    public void dispatchComplete(DownloadRequest task) {
        executor.execute(new CompleteTask(this, task));
    }

    public void dispatchError(DownloadRequest task, int errCode, String errMsg) {
        executor.execute(new ErrorTask(this, task, errCode, errMsg));
    }

    /**
     * Parameters keep ProgressTask's total-then-current order; swapping them would report loaded
     * and total reversed.
     */
    public void dispatchProgress(DownloadRequest task, long total, long current, int percent) {
        executor.execute(new ProgressTask(this, task, total, current, percent));
    }
}
