package com.cmcm.cloud.net.request;

/**
 * How often a failed request is sent again: with the default of 3 a request goes out at most four
 * times.
 */
public class RetryPolicy {

    private final int maxRetryCount;

    public RetryPolicy(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }
}
