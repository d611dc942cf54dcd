/*
 * Refreshes the folder grid while the presenter's state equals 2. It sets the empty-folder text
 * when there are no entries, restores an optional scroll position, re-lays out the grid and
 * refreshes the view.
 */
package com.jalmebex.ui.folder;

import info.gallery.app.R;

class RefreshRunnable implements Runnable {
    final FolderPresenter folder;
    final Float scrollPos;

    RefreshRunnable(FolderPresenter folderPresenter, Float scrollPos) {
        this.folder = folderPresenter;
        this.scrollPos = scrollPos;
    }

    @Override
    public void run() {
        if (this.folder.state == 2) {
            if (this.folder.folderList.entryCount() == 0) {
                this.folder.gridView.setEmptyText(this.folder.getString(R.string.no_picture_in_folder));
            }
            // A null scrollPos keeps the grid's current scroll.
            if (this.scrollPos != null) {
                this.folder.gridView.setScrollPos(this.scrollPos);
            }
            this.folder.gridView.requestLayout();
            this.folder.refreshView();
        }
    }
}
