/*
 * Runnable that switches the presenter's card to the auto-backup prompt, and skips it while
 * cardView is null.
 */
package com.jalmebex.ui.backup.widget;

class HideCallbackRunnable implements Runnable {
    final BackupCardPresenter owner;

    HideCallbackRunnable(BackupCardPresenter backupCardPresenter) {
        owner = backupCardPresenter;
    }

    @Override
    public void run() {
        if (owner.cardView != null) {
            owner.cardView.showAutoBackupPrompt();
        }
    }
}
