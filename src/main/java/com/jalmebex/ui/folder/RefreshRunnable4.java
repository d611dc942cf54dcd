package com.jalmebex.ui.folder;

/**
 * Deferred call that refreshes the page's refresh target when run.
 */
class RefreshRunnable4 implements Runnable {
    final AppConfig page;

    RefreshRunnable4(AppConfig appConfig) {
        this.page = appConfig;
    }

    @Override
    public void run() {
        page.refreshTarget.refresh();
    }
}
