/*
 * Controls WorkerPool applies to each thread: unblock it or stop its work.
 */
package com.cmcm.cloud.task.worker.control;

public interface ThreadControl {
    void wake();

    void stopTask();
}
