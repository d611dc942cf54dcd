/*
 * Base for downloads that holds the url, target path, listener, last error text and byte count
 * that a subclass's execute fills in. The cancelled flag is volatile, so another thread can read
 * it.
 */
package com.cmcm.cloud.push.http;

public abstract class DownloadTask {
    protected String url = null;
    protected String filePath = null;
    protected DownloadListener listener;
    protected String errorMessage;
    protected volatile boolean cancelled = false;
    protected int bytesDownloaded = 0;

    public DownloadTask() {
        this.cancelled = false;
        this.bytesDownloaded = 0;
    }

    public abstract boolean execute(final String url, final String filePath, final DownloadListener listener, final Object object);

    public boolean isCancelled() {
        return this.cancelled;
    }
}
