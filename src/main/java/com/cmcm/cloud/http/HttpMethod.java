/*
 * Lists the HTTP verbs available to the client layer.
 */
package com.cmcm.cloud.http;

/**
 * HTTP methods.
 *
 */
public enum HttpMethod {
    GET, POST, PUT, DELETE, HEAD, PATCH;
}
