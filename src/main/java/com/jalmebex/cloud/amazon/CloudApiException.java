package com.jalmebex.cloud.amazon;

/**
 * A request that the server answered with an error status.
 */
public class CloudApiException extends CloudException {

    private final int statusCode;

    public CloudApiException(int statusCode, String message) {
        super(statusCode + " " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
