/*
 * Posted to the UI thread by handleDetail; if a card is attached, sets its picture from the
 * detail's local id and its progress, 0 for null.
 */
package com.jalmebex.ui.backup.widget;

import com.cmcm.cloud.task.model.TaskDetail;

class DetailRunnable implements Runnable {
    final BackupCardPresenter owner;
    final TaskDetail detail;

    DetailRunnable(BackupCardPresenter presenter, TaskDetail detail) {
        owner = presenter;
        this.detail = detail;
    }

    @Override
    public void run() {
        if (owner.cardView != null) {
            owner.cardView.setPicture(owner.findPicture(detail));
            owner.cardView.setProgress(owner.getProgress(detail));
        }
    }
}
