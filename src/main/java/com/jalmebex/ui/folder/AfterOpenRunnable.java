/*
 * Finishes a folder open started by OpenItemRunnable: outside simple mode it updates that folder
 * in the adapter, redraws the list and leaves action mode, and in every mode it then asks the grid
 * to lay out again.
 */
package com.jalmebex.ui.folder;

import com.jalmebex.PicFolder.QuickApp;

class AfterOpenRunnable implements Runnable {
    final OpenItemRunnable task;

    AfterOpenRunnable(OpenItemRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!QuickApp.simpleMode) {
            this.task.page.folderAdapter.updateFolder(this.task.item);
            this.task.page.folderAdapter.notifyChanged(true);
            if (this.task.page.activity.isActionMode()) {
                this.task.page.activity.setActionMode(false);
            }
        }

        this.task.page.gridView.requestLayout();
    }
}
