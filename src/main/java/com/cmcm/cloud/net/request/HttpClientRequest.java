package com.cmcm.cloud.net.request;

/**
 * The HttpRequest sent through Apache HttpClient, made from a caller's raw request.
 */
public class HttpClientRequest extends HttpRequest {

    private final HttpRequestFactory factory;

    public HttpClientRequest(HttpRequestFactory factory) {
        this.factory = factory;
    }

    @Override
    public RawRequest getRawRequest() {
        return factory.getRawRequest();
    }
}
