/*
 * Callbacks a scanner reports through: start, progress and completion per category, items or
 * batches found, and batch success or error with counts and result ids.
 */
package com.cmcm.cloud.engine;

import java.util.List;

public interface ScanControllerListener {
    void onStart(int category);

    void onProgress(int category, int scanned);

    void onBatchFound(int totalCount, int filterCount, List files);

    void onItemFound(int categoryId, int filterCount, int totalCount);

    void onComplete(int categoryId, int errorCode);

    void onBatchDone(int successCount, int failCount, List resultIds);

    void onBatchError(int successCount, int failCount, List resultIds);
}
