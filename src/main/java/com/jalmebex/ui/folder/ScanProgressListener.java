/*
 * Receives two millisecond values for one entry and stores them as seconds in time and
 * timeSeconds. When the folder has file times, it then resorts the list, updates the gallery and
 * re-lays out the grid.
 */
package com.jalmebex.ui.folder;

import com.jalmebex.PicFolder.QuickApp;
import com.jalmebex.cache.FileEntry;

class ScanProgressListener implements ProgressCallback {
    final FolderPresenter folder;
    final FileEntry info;

    ScanProgressListener(FolderPresenter folderPresenter, FileEntry fileEntry) {
        this.folder = folderPresenter;
        this.info = fileEntry;
    }

    @Override
    public void onProgress(long current, long elapsed) {
        // Dividing by 1000 truncates, so 1500999 ms becomes 1500 s.
        this.info.time = (int) (current / 1000);
        this.info.timeSeconds = (int) (elapsed / 1000);
        if (this.folder.folderList.hasFileTimes()) {
            this.folder.folderList.applySort();
            // The gallery flag is true only when selectedIndex is below 4.
            QuickApp.gallery.addItem(this.folder.folderList, this.folder.folderList.selectedIndex < 4);
            this.folder.gridView.requestLayout();
        }
    }
}
