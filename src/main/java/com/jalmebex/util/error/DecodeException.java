package com.jalmebex.util.error;

/**
 * Thrown when image data cannot be opened or decoded.
 */
public class DecodeException extends Exception {

    public DecodeException(String message) {
        super(message);
    }

    public DecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
