package com.cmcm.cloud.transfer.task;

/**
 * Upload Listener
 *
 */
public interface UploadListener {
    /**
     * On Start
     *
     * @param uploadItem UploadItem
     */
    public void onStart(UploadItem uploadItem);

    /**
     * On Progress
     *
     * @param uploadItem     UploadItem
     * @param increaseLength increase length
     */
    public void onProgress(UploadItem uploadItem, long increaseLength);

    /**
     * On Finish
     *
     * @param uploadItem UploadItem
     * @param result     int
     */
    public void onFinish(UploadItem uploadItem, int result);
}
