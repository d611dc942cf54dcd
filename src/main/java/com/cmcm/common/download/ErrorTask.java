/*
 * Carries one download failure and, when run, passes the same request, error code and message to
 * the request's own listener and then to the global listener, skipping null ones.
 */
package com.cmcm.common.download;

class ErrorTask implements Runnable {

    final TaskDispatcher dispatcher;
    final DownloadRequest task;
    final int code;
    final String message;

    ErrorTask(TaskDispatcher dispatcher, DownloadRequest task, int code, String message) {
        this.dispatcher = dispatcher;
        this.task = task;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (task.getListener() != null) {
            task.getListener().onError(task, code, message);
        }
        if (task.getGlobalListener() != null) {
            task.getGlobalListener().onError(task, code, message);
        }
    }

}
