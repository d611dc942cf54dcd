/*
 * Runnable that switches the presenter's card view to the cloud-space-full display for index, and
 * skips it while cardView is null.
 */
package com.jalmebex.ui.backup.widget;

class AutoBackupNoSpaceRunnable implements Runnable {
    final BackupCardPresenter owner;
    final int index;

    AutoBackupNoSpaceRunnable(BackupCardPresenter backupCardPresenter, int i) {
        owner = backupCardPresenter;
        index = i;
    }

    @Override
    public void run() {
        if (owner.cardView != null) {
            owner.cardView.showCloudSpaceFull(index);
        }
    }
}
