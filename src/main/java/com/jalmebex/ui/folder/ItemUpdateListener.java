/*
 * Keeps the grid in step when the current picture changes. It stores the new index as
 * selectedIndex, lays the grid out again and scrolls that index into view.
 */
package com.jalmebex.ui.folder;

import com.jalmebex.cache.FileEntry;

class ItemUpdateListener implements PictureChangeListener {
    final FolderPresenter folder;

    ItemUpdateListener(FolderPresenter folderPresenter) {
        this.folder = folderPresenter;
    }

    @Override
    public void onPictureChanged(String path, String filename, int index) {
        this.folder.folderList.selectedIndex = index;
        // In multi-select mode the selection is replaced by the single entry at index. It is left
        // empty when that index has no entry.
        if (this.folder.gridView.multiSelect) {
            this.folder.selected.clear();
            FileEntry entryAt = this.folder.folderList.entryAt(index);
            if (entryAt != null) {
                this.folder.selected.add(entryAt);
            }
        }
        this.folder.gridView.requestLayout();
        this.folder.gridView.ensureVisible(index);
    }
}
