package com.jalmebex.cloud.amazon;

/**
 * A failure reported by a cloud service.
 */
public class CloudException extends Exception {

    public CloudException(String message) {
        super(message);
    }
}
