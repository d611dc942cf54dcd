package com.cmcm.cloud.net.request;

/**
 * What an HttpRequest is made from: the raw request that carries the caller's stream, headers,
 * progress observer and cancel state.
 */
public interface HttpRequestFactory {

    RawRequest getRawRequest();
}
