/*
 * Runnable that switches the presenter's card to the network waiting display for a restore at
 * index, and skips it while cardView is null.
 */
package com.jalmebex.ui.backup.widget;

class RestoreNoNetRunnable implements Runnable {
    final BackupCardPresenter owner;
    final int index;

    RestoreNoNetRunnable(BackupCardPresenter backupCardPresenter, int i) {
        owner = backupCardPresenter;
        index = i;
    }

    @Override
    public void run() {
        if (owner.cardView != null) {
            owner.cardView.showWaitingForNetworkRestore(index);
        }
    }
}
