/*
 * Posted by handlePauseStatus for a no-Wi-Fi pause; shows the undone count as waiting for Wi-Fi on
 * the attached card.
 */
package com.jalmebex.ui.backup.widget;

class PausedCountRunnable implements Runnable {
    final BackupCardPresenter owner;
    final int count;

    PausedCountRunnable(BackupCardPresenter presenter, int count) {
        owner = presenter;
        this.count = count;
    }

    @Override
    public void run() {
        if (owner.cardView != null) {
            owner.cardView.showWaitingForWifi(count);
        }
    }
}
