/*
 * Carries current and total from postProgress onto the UI thread and shows them as the restore
 * result on the attached card, if any.
 */
package com.jalmebex.ui.backup.widget;

class ProgressRunnable implements Runnable {
    final BackupCardPresenter owner;
    final int current;
    final int total;

    ProgressRunnable(BackupCardPresenter presenter, int current, int total) {
        owner = presenter;
        this.current = current;
        this.total = total;
    }

    @Override
    public void run() {
        if (owner.cardView != null) {
            owner.cardView.showRestoreResult(current, total);
        }
    }
}
