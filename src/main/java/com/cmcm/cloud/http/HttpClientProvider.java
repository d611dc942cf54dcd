/*
 * Returns the HttpClient-based sender; any other type, including null, throws a RuntimeException.
 */
package com.cmcm.cloud.http;

public final class HttpClientProvider {
    public static HttpRequestSender create(HttpImplType type) {
        if (type == HttpImplType.HttpClient) {
            return HttpTransport.create();
        } else {
            throw new RuntimeException("type is error , please see HttpImplType");
        }
    }
}
