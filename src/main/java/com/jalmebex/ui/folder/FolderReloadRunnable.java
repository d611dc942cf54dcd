/*
 * Calls reload on the given FolderPage when run, so a reload can be posted for later.
 */
package com.jalmebex.ui.folder;

class FolderReloadRunnable implements Runnable {
    final FolderPage page;

    FolderReloadRunnable(FolderPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        this.page.reload();
    }
}
