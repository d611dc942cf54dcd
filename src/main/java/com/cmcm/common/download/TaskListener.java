/*
 * Receives a download's progress, failure and completion, each call naming the request concerned.
 */
package com.cmcm.common.download;

public interface TaskListener {

    public void onProgress(DownloadRequest task, long loaded, long total, int percent);
    public void onError(DownloadRequest task, int errCode, String errMsg);
    public void onComplete(DownloadRequest task);

}
