/*
 * Runs once the page has loaded a folder that was missing from the adapter. It scans the folder's
 * first entry for media, or shows a failure toast when the folder is empty and has no fake marker
 * file. It then lays out the grid and scrolls to the folder in view mode 2.
 */
package com.jalmebex.ui.folder;

import android.widget.Toast;

import com.jalmebex.PicFolder.QuickApp;

/**
 * The Class ItemLookupCallback.
 */
class ItemLookupCallback implements Runnable {

    /**
     * The task.
     */
    final ItemLookupTask task;

    /**
     * Instantiates a new item lookup callback.
     *
     * @param task the task
     */
    ItemLookupCallback(ItemLookupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (this.task.item.entryCount() > 0) {
            QuickApp.mediaScanner.scanPath(this.task.item.nameAt(0));
        } else if (!this.task.item.hasFakeMarkerFile()) {
            Toast.makeText(this.task.owner.activity, "Create blank picture failed!", Toast.LENGTH_LONG).show();
            // Returning here skips the lookup and scroll below.
            return;
        }
        int pos = this.task.owner.folderAdapter.positionOf(this.task.item);
        if (this.task.owner.viewMode == 2) {
            this.task.owner.gridView.requestLayout();
            this.task.owner.gridView.ensureVisible(pos);
        }
    }
}
