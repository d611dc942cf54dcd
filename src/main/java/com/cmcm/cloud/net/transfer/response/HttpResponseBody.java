package com.cmcm.cloud.net.transfer.response;

import com.cmcm.cloud.common.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpEntity;

/**
 * What a request brings back: the response headers and the body. Type 0 holds the body as bytes
 * read by the transport; type 1 holds the open content stream, which getData reads to the end
 * (and closes) the first time the bytes are asked for.
 */
public class HttpResponseBody {

    private final int responseType;
    private final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER); // header names are case-insensitive
    private byte[] data;
    private InputStream stream;
    private HttpEntity entity;
    private long contentLength = -1;
    private int statusCode;
    private String reasonPhrase;

    public HttpResponseBody() {
        this(0);
    }

    public HttpResponseBody(int responseType) {
        this.responseType = responseType;
    }

    public static boolean isValid(int responseType) {
        return responseType == 0 || responseType == 1;
    }

    public int getResponseType() {
        return responseType;
    }

    public void setBody(byte[] data) {
        this.data = data;
    }

    /**
     * The body bytes. For a stream body the stream is read once and kept; a failed read gives
     * null.
     */
    public synchronized byte[] getData() {
        if (data == null && stream != null) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = stream.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                data = out.toByteArray();
            } catch (IOException e) {
                data = null;
            } finally {
                IoUtils.closeQuietly(stream);
                stream = null;
            }
        }
        return data;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }

    public InputStream getStream() {
        return stream;
    }

    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

    public HttpEntity getEntity() {
        return entity;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setReasonPhrase(String reasonPhrase) {
        this.reasonPhrase = reasonPhrase;
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }
}
