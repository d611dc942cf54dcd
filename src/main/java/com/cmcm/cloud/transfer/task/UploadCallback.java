package com.cmcm.cloud.transfer.task;

import com.cmcm.cloud.net.transfer.response.HttpResponseBody;

/**
 * Upload Callback
 *
 */
public interface UploadCallback {

    /**
     * Start Progress
     */
    void onStart();

    /**
     * On Result
     * @param resultCode int
     * @param response HttpResponseBody
     */
    void onResult(final int resultCode, final HttpResponseBody response);
}
