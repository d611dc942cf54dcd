/*
 * Posted by handleWaitForRetry while auto backup waits to retry; shows the undone count as a retry
 * on the attached card.
 */
package com.jalmebex.ui.backup.widget;

class RunningCountRunnable implements Runnable {
    final BackupCardPresenter owner;
    final int count;

    RunningCountRunnable(BackupCardPresenter presenter, int count) {
        owner = presenter;
        this.count = count;
    }

    @Override
    public void run() {
        if (owner.cardView != null) {
            owner.cardView.showRetryBackup(count);
        }
    }
}
