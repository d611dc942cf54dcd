/*
 * Calls refresh on the page's refreshTarget when run, so a refresh can be posted for later.
 */
package com.jalmebex.ui.folder;

class TargetRefreshRunnable implements Runnable {
    final FolderPage page;

    TargetRefreshRunnable(FolderPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.refreshTarget.refresh();
    }
}
