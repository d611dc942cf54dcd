package com.jalmebex.ui.folder;

/**
 * Deferred call that reloads the page; it holds nothing else.
 */
class ReloadRunnable2 implements Runnable {
    final AppConfig page;

    ReloadRunnable2(AppConfig page) {
        this.page = page;
    }

    @Override
    public void run() {
        this.page.reload();
    }
}
