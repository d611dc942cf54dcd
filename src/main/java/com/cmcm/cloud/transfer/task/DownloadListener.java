package com.cmcm.cloud.transfer.task;

/**
 * Download Listener
 *
 */
public interface DownloadListener {
    /**
     * On Start
     *
     * @param fileInfo FileTask
     */
    public void onStart(FileTask fileInfo);

    /**
     * On Progress
     *
     * @param fileInfo       FileTask
     * @param increaseLength download length
     */
    public void onProgress(FileTask fileInfo, long increaseLength);

    /**
     * On Finish
     *
     * @param fileInfo   FileTask
     * @param resultCode int
     */
    public void onFinish(FileTask fileInfo, int resultCode);
}
