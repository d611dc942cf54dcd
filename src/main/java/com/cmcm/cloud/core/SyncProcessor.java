/*
 * Processes task lists or single paths, and starts and stops processing.
 */
package com.cmcm.cloud.core;

import java.util.List;

public interface SyncProcessor {
    int processTasks(List tasks);
    int processTask(String path, TransferCallback callback);
    void startProcessing();
    void stopProcessing();
}
