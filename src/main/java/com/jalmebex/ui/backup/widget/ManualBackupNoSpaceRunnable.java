/*
 * Runnable that switches the presenter's card to the cloud-space-failed display for index, and
 * skips it while cardView is null.
 */
package com.jalmebex.ui.backup.widget;

class ManualBackupNoSpaceRunnable implements Runnable {
    final BackupCardPresenter owner;
    final int index;

    ManualBackupNoSpaceRunnable(BackupCardPresenter backupCardPresenter, int i) {
        owner = backupCardPresenter;
        index = i;
    }

    @Override
    public void run() {
        if (owner.cardView != null) {
            owner.cardView.showCloudSpaceFailed(index);
        }
    }
}
