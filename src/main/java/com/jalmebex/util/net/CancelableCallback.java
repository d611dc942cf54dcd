package com.jalmebex.util.net;

/**
 * Asked by a running request whether it should stop.
 */
public interface CancelableCallback {

    boolean isCancelled();
}
