package com.jalmebex.ui.folder;

/**
 * The Class FolderRefreshRunnable.
 */
class FolderRefreshRunnable implements Runnable {

    /**
     * The owner.
     */
    final FolderPage owner;

    /**
     * Instantiates a new folder refresh runnable.
     *
     * @param page the page
     */
    FolderRefreshRunnable(FolderPage page) {
        this.owner = page;
    }

    /**
     * Defers a full refresh of the owning page to whoever runs this runnable.
     */
    @Override
    public void run() {
        this.owner.refresh();
    }
}
