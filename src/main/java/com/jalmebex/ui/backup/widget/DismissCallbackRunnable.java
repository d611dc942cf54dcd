/*
 * Runnable that tells the presenter's card the backup has ended. cardView must be non-null when it
 * runs.
 */
package com.jalmebex.ui.backup.widget;

class DismissCallbackRunnable implements Runnable {
    final BackupCardPresenter owner;

    DismissCallbackRunnable(BackupCardPresenter backupCardPresenter) {
        owner = backupCardPresenter;
    }

    @Override
    public void run() {
        owner.cardView.notifyBackupEnd();
    }
}
