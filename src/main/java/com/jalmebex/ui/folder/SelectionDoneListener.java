/*
 * Finishes a selection transfer for the presenter. Any state change turns select mode off. On
 * completion the transferred entries are removed unless itemsChanged is true, and the task is then
 * marked done.
 */
package com.jalmebex.ui.folder;

import java.util.HashSet;

class SelectionDoneListener implements SelectionTransferListener {
    final FolderPresenter folder;

    SelectionDoneListener(FolderPresenter folderPresenter) {
        this.folder = folderPresenter;
    }

    @Override
    public void onStateChanged(boolean selectMode) {
        // The selectMode argument is ignored; select mode is switched off every time.
        this.folder.setSelectMode(false);
    }

    @Override
    public void onSelectionDone(boolean itemsChanged, HashSet selected) {
        // With itemsChanged false the entries leave the list and the view refreshes. onTaskDone
        // runs either way.
        if (!itemsChanged) {
            this.folder.removeEntries(selected);
            this.folder.refreshView();
        }
        this.folder.onTaskDone();
    }
}
