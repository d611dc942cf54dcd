/*
 * Runnable that switches the presenter's card view to the low-battery waiting display for index,
 * and skips the call while cardView is null.
 */
package com.jalmebex.ui.backup.widget;

class AutoBackupLowBatteryRunnable implements Runnable {
    final BackupCardPresenter owner;
    final int index;

    AutoBackupLowBatteryRunnable(BackupCardPresenter backupCardPresenter, int i) {
        owner = backupCardPresenter;
        index = i;
    }

    @Override
    public void run() {
        if (owner.cardView != null) {
            owner.cardView.showWaitingForLowBattery(index);
        }
    }
}
