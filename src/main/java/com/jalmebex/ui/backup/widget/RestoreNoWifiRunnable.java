/*
 * Runnable that switches the presenter's card to the Wi-Fi waiting display for a restore at index,
 * and skips it while cardView is null.
 */
package com.jalmebex.ui.backup.widget;

class RestoreNoWifiRunnable implements Runnable {
    final BackupCardPresenter owner;
    final int index;

    RestoreNoWifiRunnable(BackupCardPresenter backupCardPresenter, int i) {
        owner = backupCardPresenter;
        index = i;
    }

    @Override
    public void run() {
        if (owner.cardView != null) {
            owner.cardView.showWaitingForWifiRestore(index);
        }
    }
}
