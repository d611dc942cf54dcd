/*
 * Receives per-key string results with success flags, then overall completion.
 */
package com.cmcm.cloud.sync;

public interface CloudCallback {
    void onResult(String key, String value, boolean success);

    void onComplete(boolean success);
}
