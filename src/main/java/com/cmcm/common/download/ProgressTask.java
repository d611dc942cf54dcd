/*
 * Carries one progress report and, when run, passes the loaded count, total size and percent to
 * the request's own listener and then to the global one, skipping null ones.
 */
package com.cmcm.common.download;

class ProgressTask implements Runnable {

    final TaskDispatcher dispatcher;
    final DownloadRequest task;
    final long loaded;
    final long total;
    final int percent;

    /**
     * Arguments arrive with total before current, the reverse of the listener's loaded-then-total
     * order.
     */
    ProgressTask(TaskDispatcher dispatcher, DownloadRequest task, long total, long current,
            int progress) {
        this.dispatcher = dispatcher;
        this.task = task;
        this.loaded = current; // current is the loaded count, total the whole size
        this.total = total;
        this.percent = progress;
    }

    @Override
    public void run() {
        if (task.getListener() != null) {
            task.getListener().onProgress(task, loaded, total, percent);
        }
        if (task.getGlobalListener() != null) {
            task.getGlobalListener().onProgress(task, loaded, total, percent);
        }
    }
}
