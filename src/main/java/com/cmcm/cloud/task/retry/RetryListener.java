/*
 * Callback stored through AutoBackupRetryManager.setListener, with a single no-argument onRetry.
 */
package com.cmcm.cloud.task.retry;

public interface RetryListener {
    void onRetry();
}
