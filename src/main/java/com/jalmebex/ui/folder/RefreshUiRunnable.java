package com.jalmebex.ui.folder;

/**
 * The Class RefreshUiRunnable.
 */
class RefreshUiRunnable implements Runnable {

    /**
     * The owner.
     */
    final FolderPage owner;

    /**
     * Instantiates a new refresh ui runnable.
     *
     * @param page the page
     */
    RefreshUiRunnable(FolderPage page) {
        this.owner = page;
    }

    @Override
    public void run() {
        // Restores the value scrollPosition holds at run time, not when the runnable was created.
        this.owner.gridView.ensureVisible(this.owner.scrollPosition);
    }
}
