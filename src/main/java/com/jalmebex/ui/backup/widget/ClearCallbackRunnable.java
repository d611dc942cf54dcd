/*
 * Runnable that switches the presenter's card to the all-backed-up display. cardView must be
 * non-null when it runs.
 */
package com.jalmebex.ui.backup.widget;

class ClearCallbackRunnable implements Runnable {
    final BackupCardPresenter owner;

    ClearCallbackRunnable(BackupCardPresenter backupCardPresenter) {
        owner = backupCardPresenter;
    }

    @Override
    public void run() {
        owner.cardView.showAllBackedUp();
    }
}
