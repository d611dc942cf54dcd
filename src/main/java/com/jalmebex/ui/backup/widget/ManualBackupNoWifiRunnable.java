/*
 * Runnable that switches the presenter's card to the Wi-Fi waiting display for a manual backup at
 * index, skipped while cardView is null.
 */
package com.jalmebex.ui.backup.widget;

class ManualBackupNoWifiRunnable implements Runnable {
    final BackupCardPresenter owner;
    final int index;

    ManualBackupNoWifiRunnable(BackupCardPresenter backupCardPresenter, int i) {
        owner = backupCardPresenter;
        index = i;
    }

    @Override
    public void run() {
        if (owner.cardView != null) {
            owner.cardView.showWaitingForWifiBackup(index);
        }
    }
}
