package com.jalmebex.ui.folder;

/**
 * Deferred call that reloads the page; it holds nothing else.
 */
class ReloadRunnable2 implements Runnable {
    final FolderPage page;

    ReloadRunnable2(FolderPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        this.page.reload();
    }
}
