package com.cmcm.cloud.task.retry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;

/**
 * Receives the one-shot retry alarm of AutoBackupRetryManager and tells its listener. The fired
 * alarm is dropped, so the next scheduleRetry arms the following one.
 */
class RetryReceiver extends BroadcastReceiver {
    final AutoBackupRetryManager owner;

    RetryReceiver(AutoBackupRetryManager owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logInfo(LogModule.task, "auto backup retry alarm");
        synchronized (owner) {
            owner.retryIntent = null;
        }
        RetryListener listener = owner.listener;
        if (listener != null) {
            listener.onRetry();
        }
    }
}
