/*
 * Runs on the view pager's queue after a cover loads and refreshes from 1, but only while gridView
 * exists.
 */
package com.jalmebex.ui.folder;

class CoverRefreshRunnable implements Runnable {
    final CoverLoadTask task;
    CoverRefreshRunnable(CoverLoadTask loadTask) {
        task = loadTask;
    }

    public void run() {
        if (task.owner.owner.gridView != null) {
            task.owner.owner.refreshFrom(1);
        }
    }
}
