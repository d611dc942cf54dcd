/*
 * Holds the settings of one exchange in plain fields that HttpRequestCreator reads to build the
 * Apache request; a subclass supplies only getRawRequest, through which the body stream is
 * fetched. Params and headers sit in insertion-ordered maps, so a query string or form lists them
 * in the order they were added, and setParams and setHeaders copy the given map so later changes
 * by the caller do not reach the request.
 */
package com.cmcm.cloud.net.request;

import com.cmcm.cloud.http.HttpMethod;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * One HTTP exchange as the transport sends it: method, url, headers, form params or post data or
 * an entity, and the Apache request last built from it (kept so a retry can look at its entity).
 */
public abstract class HttpRequest {

    private String url;
    /**
     * HttpRequestCreator treats every method but POST, PUT and PATCH as bodiless and moves the
     * params into the query string.
     */
    private HttpMethod method = HttpMethod.GET;
    /**
     * Used as the body only when no entity is set; it then wins over the params.
     */
    private String postData;
    private Map<String, String> headers = new LinkedHashMap<String, String>();
    private Map<String, Object> params = new LinkedHashMap<String, Object>();
    /**
     * When set, it is sent as the body and neither postData nor params goes into it.
     */
    private HttpEntity entity;
    private HttpRequestBase requestBase;
    /**
     * Starts at -1, a value no real length takes, so a reader can tell it was never set.
     */
    private long contentLength = -1;
    private long fileSize;
    /**
     * Used both to url-encode params (query or form) and to encode postData; with no setter it
     * stays UTF-8.
     */
    private String charset = "UTF-8";
    /**
     * Fixed at 8192 bytes; no setter changes it.
     */
    private int bufferSize = 8 * 1024;
    /**
     * Each request gets its own policy object; none is shared between requests.
     */
    private RetryPolicy retryPolicy = new RetryPolicy(3);

    /**
     * The caller's request this one was made from.
     */
    public abstract RawRequest getRawRequest();

    /**
     * The body stream the caller gave, if any.
     */
    public InputStream getStream() {
        // Null when the caller set no stream on the raw request.
        return getRawRequest().getStream();
    }

    public InputStream getInputStream() {
        return getStream();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public String getPostData() {
        return postData;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    /**
     * Shares the map with setParams, so a repeated name replaces the earlier value but keeps its
     * first position.
     */
    public void addPostParam(String name, String value) {
        params.put(name, value);
    }

    /**
     * The live map, not a copy: changes made through it alter what is sent.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = new LinkedHashMap<String, Object>(params);
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = new LinkedHashMap<String, String>(headers);
    }

    public HttpEntity getEntity() {
        return entity;
    }

    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

    public HttpRequestBase getRequestBase() {
        return requestBase;
    }

    public void setRequestBase(HttpRequestBase requestBase) {
        this.requestBase = requestBase;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getCharset() {
        return charset;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public RetryPolicy getRetryHandler() {
        return getRetryPolicy();
    }
}
