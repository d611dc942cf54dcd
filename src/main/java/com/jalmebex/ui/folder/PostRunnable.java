/*
 * Runnable that reloads the presenter's folder through reloadFolder.
 */
package com.jalmebex.ui.folder;

class PostRunnable implements Runnable {
    final FolderPresenter folder;

    PostRunnable(FolderPresenter folderPresenter) {
        this.folder = folderPresenter;
    }

    @Override
    public void run() {
        this.folder.reloadFolder();
    }
}
