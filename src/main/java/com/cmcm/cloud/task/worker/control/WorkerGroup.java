/*
 * Worker group lifecycle. activate and deactivate default to wakeAll and stop.
 */
package com.cmcm.cloud.task.worker.control;

public interface WorkerGroup {
    void startAll();

    /**
     * 终止工作组，释放或者等待资源释放掉
     **/
    void shutdown();

    void wakeAll();

    default void activate() {
        wakeAll();
    }

    void stop();

    default void deactivate() {
        stop();
    }

}
