package com.jalmebex.ui.folder;

/**
 * The Class RefreshRunnable2.
 */
class RefreshRunnable2 implements Runnable {

    /**
     * The owner.
     */
    final FolderPage owner;

    /**
     * Instantiates a new refresh runnable2.
     *
     * @param page the page
     */
    RefreshRunnable2(FolderPage page) {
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
