/*
 * Delivers a feedback upload outcome on the UI thread. It starts LogManager, calls the activity's
 * success or failure handler, then cancels the progress dialog.
 */
package com.jalmebex.ui.activity;

import com.cmcm.cloud.logging.core.LogManager;

class FeedbackUiCallback implements Runnable {
    final FeedbackUploadTask task;
    final boolean success;

    FeedbackUiCallback(FeedbackUploadTask task, boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        LogManager.start();
        if (this.success) {
            this.task.activity.onSubmitSuccess();
        } else {
            this.task.activity.onSubmitFailed();
        }
        // The dialog is cancelled after either handler, so both outcomes close it.
        this.task.activity.progressDialog.cancel();
    }
}
