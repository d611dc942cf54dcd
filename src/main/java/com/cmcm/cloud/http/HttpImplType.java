/*
 * Lists the HTTP implementations a sender can be requested for through HttpClientProvider.
 */
package com.cmcm.cloud.http;

public enum HttpImplType {
    HttpClient,
    HttpURLConnection
}
