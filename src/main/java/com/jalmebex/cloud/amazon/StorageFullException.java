package com.jalmebex.cloud.amazon;

/**
 * The cloud storage has no room left for the upload.
 */
public class StorageFullException extends CloudException {

    public StorageFullException(String message) {
        super(message);
    }
}
