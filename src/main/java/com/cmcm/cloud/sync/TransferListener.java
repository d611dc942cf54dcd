/*
 * Receives download start, progress and finish events, forwarded by DownloadUrlRequestListener
 * whenever a listener was supplied.
 */
package com.cmcm.cloud.sync;

public interface TransferListener {

    /**
     * 下载开始的回调
     */
    void onStart();

    /**
     * 结束回调方法
     */
    void onFinish(int errorCode);

    /**
     * 进度回调方法
     */
    void onProgress(long currentSize);

}
