/*
 * HttpDownloadTask reports stage 1 at start, 2 per chunk and 3 at the end.
 */
package com.cmcm.cloud.push.http;

public interface DownloadListener {
    void onProgress(int stage, final int state, int param, final Object ext);
}
