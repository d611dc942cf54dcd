/*
 * Delivers a download's completion to its listeners: run notifies the request's own listener
 * first, then the global one, skipping whichever is null.
 */
package com.cmcm.common.download;

class CompleteTask implements Runnable {

    final TaskDispatcher dispatcher;
    final DownloadRequest task;

    CompleteTask(TaskDispatcher dispatcher, DownloadRequest task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public void run() {
        if (task.getListener() != null) {
            task.getListener().onComplete(task);
        }
        if (task.getGlobalListener() != null) {
            task.getGlobalListener().onComplete(task);
        }
    }

}
