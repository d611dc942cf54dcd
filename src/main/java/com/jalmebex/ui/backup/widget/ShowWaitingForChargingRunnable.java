package com.jalmebex.ui.backup.widget;

/**
 * Runs later. Shows waiting for charging only while cardView is set.
 */
class ShowWaitingForChargingRunnable implements Runnable {
    final BackupCardPresenter owner;
    final int index;

    ShowWaitingForChargingRunnable(BackupCardPresenter backupCardPresenter, int i) {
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
