package com.jalmebex.ui.folder;

/**
 * The Class ActionRunnable.
 */
class ActionRunnable implements Runnable {

    /**
     * The owner.
     */
    final FolderPage owner;

    /**
     * Instantiates a new action runnable.
     *
     * @param page the page
     */
    ActionRunnable(FolderPage page) {
        this.owner = page;
    }

    @Override
    public void run() {
        // Reads pendingFolder when run, not when posted, then starts the load it returns.
        this.owner.loader.load(this.owner.pendingFolder).start();
    }
}
