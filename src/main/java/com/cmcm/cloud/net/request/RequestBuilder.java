package com.cmcm.cloud.net.request;

/**
 * The raw side of a form request: it has no stream or url of its own, everything (url, params,
 * post data, headers) is set on the HttpRequest made from it.
 */
public class RequestBuilder extends RawRequest {

    public RequestBuilder() {
    }
}
