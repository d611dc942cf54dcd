/*
 * Runnable that makes the presenter show its initial view through showInitial.
 */
package com.jalmebex.ui.folder;

class InitRunnable implements Runnable {
    final FolderPresenter folder;

    InitRunnable(FolderPresenter folderPresenter) {
        this.folder = folderPresenter;
    }

    @Override
    public void run() {
        this.folder.showInitial();
    }
}
