/*
 * Runnable that switches the presenter's card view to the waiting-for-network display for index,
 * and skips it while cardView is null.
 */
package com.jalmebex.ui.backup.widget;

class AutoBackupNoNetRunnable implements Runnable {
    final BackupCardPresenter owner;
    final int index;

    AutoBackupNoNetRunnable(BackupCardPresenter backupCardPresenter, int i) {
        owner = backupCardPresenter;
        index = i;
    }

    @Override
    public void run() {
        if (owner.cardView != null) {
            owner.cardView.showWaitingForNetwork(index);
        }
    }
}
