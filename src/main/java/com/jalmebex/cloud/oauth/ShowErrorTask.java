/*
 * Shows a message through the activity's error display; TokenUrlTask posts it to the UI thread
 * when fetching the authorize URL fails.
 */
package com.jalmebex.cloud.oauth;

class ShowErrorTask implements Runnable {

    final TokenUrlTask task;
    final String message;

    ShowErrorTask(TokenUrlTask task, String message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public void run() {
        task.activity.showErrorMessage(message);
    }

}
