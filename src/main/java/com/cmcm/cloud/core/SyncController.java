/*
 * Accepts single or batched tasks and starts or stops their processing.
 */
package com.cmcm.cloud.core;

import java.util.List;

public interface SyncController {
    int submitTask(String path, int taskType, TransferCallback cb);

    int submitTasks(List items);

    void start();

    void stop();
}
