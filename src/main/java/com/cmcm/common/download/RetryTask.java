/*
 * Contract for retryable work: a retry count, and an execute that may throw
 * RetryExceededException.
 */
package com.cmcm.common.download;

public interface RetryTask {

    public int getRetryCount();

    public void execute() throws RetryExceededException;
}
