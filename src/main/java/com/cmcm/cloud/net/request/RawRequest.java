package com.cmcm.cloud.net.request;

import com.cmcm.cloud.http.BackupEndpoints;
import com.cmcm.cloud.net.transfer.TaskObserver;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request as the caller describes it: the url, the body stream with its length and type, extra
 * headers and the observer that hears of its progress. It can be cancelled from another thread;
 * the transport checks isCancelled between steps.
 */
public class RawRequest implements HttpRequestFactory {

    private String url;
    private String body;
    private InputStream stream;
    private long contentLength = -1;
    private String contentType;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private TaskObserver task;
    private volatile boolean cancelled = false;

    public RawRequest() {
    }

    public RawRequest(String url, TaskObserver task) {
        this.url = url;
        this.task = task;
    }

    @Override
    public RawRequest getRawRequest() {
        return this;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public InputStream getStream() {
        return stream;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public TaskObserver getTask() {
        return task;
    }

    public void setProgressListener(TaskObserver task) {
        this.task = task;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * A failed attempt is tried again unless the request was cancelled or the error is not one
     * of the network errors that a new attempt may get past.
     */
    public boolean shouldRetry(Exception exception, int errorCode) {
        return !cancelled && BackupEndpoints.isRetryableError(errorCode);
    }
}
