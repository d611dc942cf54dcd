package com.jalmebex.ui.backup.image;

/**
 * What a running job may ask about itself: whether its caller has given up on it.
 */
public interface JobContext {
    boolean isCancelled();
}
