/*
 * Executor that runs each submitted Runnable by posting it to the given Handler, so the work
 * executes later on that handler's looper thread, in posting order.
 */
package com.cmcm.common.download;

import android.os.Handler;

import java.util.concurrent.Executor;

class MainThreadExecutor implements Executor {

    final Handler handler;
    final TaskScheduler scheduler;
    final TaskDispatcher dispatcher;

    MainThreadExecutor(TaskDispatcher dispatcher, TaskScheduler scheduler, Handler handler) {
        this.dispatcher = dispatcher;
        this.scheduler = scheduler;
        this.handler = handler;
    }

    @Override
    public void execute(Runnable r) {
        handler.post(r);
    }
}
