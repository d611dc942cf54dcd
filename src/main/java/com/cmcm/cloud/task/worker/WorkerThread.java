/*
 * A worker thread loop. When the TaskSource reports no work it blocks on a private lock until
 * wake() notifies it; otherwise it runs one unit of work and pauses 10 ms. release sets a flag,
 * wakes and interrupts the thread, then joins it, so the loop ends at its next flag check.
 * stopTask only forwards to the source's stop and does not end the loop.
 */
package com.cmcm.cloud.task.worker;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.task.worker.control.TaskSource;
import com.cmcm.cloud.task.worker.control.ThreadControl;

public class WorkerThread extends Thread implements ThreadControl {

    private final Object lock = new Object();

    private final TaskSource taskSource;
    /**
     * Once true, the run loop never waits again and exits at its next check.
     */
    private boolean released = false;

    public WorkerThread(TaskSource taskSource, String name) {
        super(name);
        this.taskSource = taskSource;
    }

    private void sleepBriefly() {
        try {
            // An interrupt from release ends this sleep early. It is swallowed here, and the loop
            // then re-checks released.
            sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void awaitSignal() {
        LogUtils.logInfo(LogModule.scan, "waitForStart");
        synchronized (lock) {
            try {
                // The catch covers InterruptedException, so an interrupt also returns from the
                // wait.
                lock.wait();
            } catch (Exception e) {
                LogUtils.logWarn(LogModule.task, String.format("waitForStart %s", LogUtils.formatException(e)));
            }
        }
    }

    public void prepare() {

    }

    @Override
    public void wake() {
        synchronized (lock) {
            try {
                // Only the run loop waits on this private lock, so this releases just that one
                // worker.
                lock.notifyAll();
            } catch (IllegalMonitorStateException e) {
                LogUtils.logWarn(LogModule.task, String.format("startTask %s", LogUtils.formatException(e)));
            }
        }
    }

    public void release() {
        LogUtils.logInfo(LogModule.task, "release");
        released = true;
        wake();
        interrupt();
        try {
            join();
        } catch (InterruptedException e) {
            LogUtils.logWarn(LogModule.task, String.format("release %s", LogUtils.formatException(e)));
        }
    }

    @Override
    public void stopTask() {
        LogUtils.logInfo(LogModule.scan, "stopTask");

        taskSource.stop();
    }


    @Override
    public void run() {
        for (; ; ) {
            // A release that came while the worker was busy (its interrupt spent on the sleep) must not wait.
            synchronized (lock) {
                // wake() must take this same lock, so a notify cannot slip in between this check
                // and the wait and be lost.
                if (!taskSource.hasWork() && !released){
                    awaitSignal();
                }
            }

            if (released) {
                break;
            }

            taskSource.runOnce();

            sleepBriefly();
        }
    }
}
