package com.cmcm.cloud.sync;

/**
 * Receives events for uploads started through CloudPictureManager.uploadPicture.
 */
public interface TransferCallback {

    /**
     * Start notification callback.
     */
    void onStart();

    /**
     * Finish notification callback.
     */
    void onFinish(int errorCode);

    /**
     * Progress notification callback.
     * @param currentSize Current upload progress.
     */
    void onProgress(long currentSize);

}
