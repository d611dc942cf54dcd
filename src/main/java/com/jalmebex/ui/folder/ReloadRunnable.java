/*
 * Reloads the presenter's current folder through loadFolder. While the media scan is not
 * completed, it also invalidates that folder in folderCache and marks the index dirty.
 */
package com.jalmebex.ui.folder;

import com.jalmebex.PicFolder.QuickApp;

class ReloadRunnable implements Runnable {
    final FolderPresenter folder;

    ReloadRunnable(FolderPresenter folderPresenter) {
        this.folder = folderPresenter;
    }

    @Override
    public void run() {
        this.folder.loadFolder(this.folder.folderList, true, null);
        if (!QuickApp.scanCompleted) {
            QuickApp.folderCache.invalidate(this.folder.folderList);
            QuickApp.indexDirty = true;
        }
    }
}
