/*
 * Runnable that switches the presenter's card view to the auto-backing-up display for index, and
 * skips it while cardView is null.
 */
package com.jalmebex.ui.backup.widget;

class AutoBackupRunningRunnable implements Runnable {
    final BackupCardPresenter owner;
    final int index;

    AutoBackupRunningRunnable(BackupCardPresenter backupCardPresenter, int i) {
        owner = backupCardPresenter;
        index = i;
    }

    @Override
    public void run() {
        if (owner.cardView != null) {
            owner.cardView.showAutoBackingUp(index);
        }
    }
}
