/*
 * Runnable that switches the presenter's card to the low-battery waiting display for a manual
 * backup at index, and skips it while cardView is null.
 */
package com.jalmebex.ui.backup.widget;

class ManualBackupLowBatteryRunnable implements Runnable {
    final BackupCardPresenter owner;
    final int index;

    ManualBackupLowBatteryRunnable(BackupCardPresenter backupCardPresenter, int i) {
        owner = backupCardPresenter;
        index = i;
    }

    @Override
    public void run() {
        if (owner.cardView != null) {
            owner.cardView.showWaitingForLowBatteryBackup(index);
        }
    }
}
