/*
 * Runnable that resets the presenter's card to its default display, unless cardView is null or the
 * card's current status is 2.
 */
package com.jalmebex.ui.backup.widget;

class ToggleCallbackRunnable implements Runnable {
    final BackupCardPresenter owner;

    ToggleCallbackRunnable(BackupCardPresenter backupCardPresenter) {
        owner = backupCardPresenter;
    }

    @Override
    public void run() {
        if (owner.cardView != null && owner.cardView.getCurrentStatus() != 2) {
            owner.cardView.showDefaultStatus();
        }
    }
}
