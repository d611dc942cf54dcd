package com.cmcm.cloud.sync.config;

/**
 * Thrown by applyBatch when the binder transaction is too large.
 */
public class BatchTooLargeException extends Exception {
}
