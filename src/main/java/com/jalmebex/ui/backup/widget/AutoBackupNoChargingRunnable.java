/*
 * Runnable that switches the presenter's card view to the waiting-for-charging display for index,
 * and skips it while cardView is null.
 */
package com.jalmebex.ui.backup.widget;

class AutoBackupNoChargingRunnable implements Runnable {
    final BackupCardPresenter owner;
    final int index;

    AutoBackupNoChargingRunnable(BackupCardPresenter backupCardPresenter, int i) {
        owner = backupCardPresenter;
        index = i;
    }

    @Override
    public void run() {
        if (owner.cardView != null) {
            owner.cardView.showWaitingForCharging(index);
        }
    }
}
