/*
 * A thread that waits 30 seconds and then runs its task unless cancel() was called first. An
 * interrupt only ends the wait early, and the task still runs if not cancelled.
 */
package com.jalmebex.floating;

class CancelableDelayTask extends Thread {
    /**
     * Volatile so that a cancel from another thread is seen after the sleep.
     */
    private volatile boolean cancelled = false;
    private Runnable task;

    /** 悬浮相册服务对外对象 */
    final FloatWinService service;

    public CancelableDelayTask(FloatWinService service, Runnable runner) {
        this.service = service;
        this.task = runner;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        super.run();
        try {
            sleep(1000 * 30);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!cancelled) {
            if (task != null) {
                task.run();
            }
        }
    }
}
