package com.cmcm.cloud.transfer.task;

/**
 * Progress Listener
 */
public interface ProgressListener {
    /**
     * Callback
     *
     * @param total     long
     * @param uploadLen int
     */
    public void onProgress(long total, int uploadLen);
}
