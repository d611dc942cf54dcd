/*
 * Posted to the UI thread by handleBackupSummary; if a card is attached, shows failed plus waiting
 * from the captured summary, e.g. 1 and 4 give 5.
 */
package com.jalmebex.ui.backup.widget;

import com.cmcm.cloud.task.model.BaseTaskSummaryInfo;

class CountRunnable implements Runnable {
    final BackupCardPresenter owner;
    final BaseTaskSummaryInfo summary;

    CountRunnable(BackupCardPresenter presenter, BaseTaskSummaryInfo info) {
        owner = presenter;
        summary = info;
    }

    @Override
    public void run() {
        if (owner.cardView != null) {
            owner.cardView.showRestoring(summary.getFailedCount() + summary.getWaitingCount());
        }
    }
}
