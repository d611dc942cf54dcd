/*
 * Reports per-path results, result codes, and progress as current and total counts for each task
 * type.
 */
package com.cmcm.cloud.core;

public interface TransferCallback {
    public void onResult(int taskType, int sourceId, String path);
    public void onResultCode(int taskType, int sourceId, String path, int code);
    public void onTransferProgress(int taskType, int sourceId, String path, long current, long all);
}
