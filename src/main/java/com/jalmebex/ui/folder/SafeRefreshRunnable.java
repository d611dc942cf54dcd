package com.jalmebex.ui.folder;

/**
 * The Class SafeRefreshRunnable.
 */
class SafeRefreshRunnable implements Runnable {

    /**
     * The owner.
     */
    final FolderPage owner;

    /**
     * Instantiates a new safe refresh runnable.
     *
     * @param page the page
     */
    SafeRefreshRunnable(FolderPage page) {
        this.owner = page;
    }

    @Override
    public void run() {
        // Any exception from reloadList is caught and dropped, so run never throws.
        try {
            this.owner.reloadList();
        } catch (Exception e) {
        }
    }
}
