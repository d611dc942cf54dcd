package com.cmcm.common.download;

/**
 * Callbacks for one download. TaskDispatcher invokes them on the main-thread handler.
 */
public interface TaskListener {

    public void onProgress(DownloadTask task, long loaded, long total, int percent);
    public void onError(DownloadTask task, int errCode, String errMsg);
    public void onComplete(DownloadTask task);

}
