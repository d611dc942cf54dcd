/*
 * Runnable that switches the presenter's card to the network waiting display for a manual backup
 * at index; it is skipped while cardView is null.
 */
package com.jalmebex.ui.backup.widget;

class ManualBackupNoNetRunnable implements Runnable {
    final BackupCardPresenter owner;
    final int index;

    ManualBackupNoNetRunnable(BackupCardPresenter backupCardPresenter, int i) {
        owner = backupCardPresenter;
        index = i;
    }

    @Override
    public void run() {
        if (owner.cardView != null) {
            owner.cardView.showWaitingForNetworkBackup(index);
        }
    }
}
