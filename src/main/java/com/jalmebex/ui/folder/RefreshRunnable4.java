package com.jalmebex.ui.folder;

/**
 * Deferred call that refreshes the page's refresh target when run.
 */
class RefreshRunnable4 implements Runnable {
    final FolderPage page;

    RefreshRunnable4(FolderPage appConfig) {
        this.page = appConfig;
    }

    @Override
    public void run() {
        page.refreshTarget.refresh();
    }
}
