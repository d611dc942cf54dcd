/*
 * Work supply polled by WorkerThread: whether to block, one unit of work, and stop.
 */
package com.cmcm.cloud.task.worker.control;

public interface TaskSource {
    boolean hasWork();
    void runOnce();
    void stop();
}
