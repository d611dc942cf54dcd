package com.jalmebex.ui.folder;

/**
 * Deferred call that refreshes the page's refresh target when run.
 */
class TargetRefreshRunnable implements Runnable {
    final FolderPage page;

    TargetRefreshRunnable(FolderPage appConfig) {
        this.page = appConfig;
    }

    @Override
    public void run() {
        page.refreshTarget.refresh();
    }
}
