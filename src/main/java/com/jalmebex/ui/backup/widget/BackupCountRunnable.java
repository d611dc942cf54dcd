/*
 * Runnable that shows a backing-up count on the presenter's card. The count is taken from a task
 * summary.
 */
package com.jalmebex.ui.backup.widget;

import com.cmcm.cloud.task.model.BaseTaskSummaryInfo;

class BackupCountRunnable implements Runnable {
    final BackupCardPresenter owner;
    final BaseTaskSummaryInfo info;

    BackupCountRunnable(BackupCardPresenter backupCardPresenter, BaseTaskSummaryInfo baseTaskSummaryInfo) {
        owner = backupCardPresenter;
        info = baseTaskSummaryInfo;
    }

    @Override
    public void run() {
        if (owner.cardView != null) {
            // Undone and running tasks are added together. For example, 3 undone plus 1 running
            // shows 4, and a total of 0 leaves the card as it is.
            int undoneCount = info.getUndoneCount() + info.getRunningCount();
            if (undoneCount > 0) {
                owner.cardView.showBackingUp(undoneCount);
            }
        }
    }
}
