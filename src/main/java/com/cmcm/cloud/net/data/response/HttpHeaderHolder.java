package com.cmcm.cloud.net.data.response;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The entity headers of an upload, gathered before they are copied onto the request.
 */
public class HttpHeaderHolder {

    private final Map<String, Object> headers = new LinkedHashMap<String, Object>();

    public void setContentLength(long length) {
        headers.put("Content-Length", Long.valueOf(length));
    }

    public void setContentType(String type) {
        headers.put("Content-Type", type);
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }
}
