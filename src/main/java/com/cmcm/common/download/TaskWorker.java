package com.cmcm.common.download;

import java.util.concurrent.BlockingQueue;

/**
 * One download thread of the scheduler: takes the most urgent request from the shared queue and
 * runs it through a DownloadEngine, until quit() is called.
 */
class TaskWorker extends Thread {

    private final BlockingQueue queue;
    private final TaskDispatcher dispatcher;
    private volatile boolean quit = false;

    TaskWorker(BlockingQueue queue, TaskDispatcher dispatcher) {
        super("DownloadWorker");
        this.queue = queue;
        this.dispatcher = dispatcher;
    }

    public void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!quit) {
            DownloadRequest request;
            try {
                request = (DownloadRequest) queue.take();
            } catch (InterruptedException e) {
                if (quit) {
                    return;
                }
                continue;
            }
            if (request.isCancelled()) {
                dispatcher.scheduler.removeTask(request);
                continue;
            }
            new DownloadEngine(request, dispatcher).download();
        }
    }
}
