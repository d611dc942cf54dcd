package com.jalmebex.ui.folder;

import java.util.List;

/**
 * The Class ListRefreshTask.
 */
class ListRefreshTask implements Runnable {

    /**
     * The folders.
     */
    final List folders;

    /**
     * The items.
     */
    final List items;

    /**
     * The owner.
     */
    final FolderPage owner;

    /**
     * Instantiates a new list refresh task.
     *
     * @param page  the page
     * @param items  the items
     * @param folders the folders
     */
    ListRefreshTask(
            FolderPage page, List items, List folders) {
        this.owner = page;
        this.items = items;
        this.folders = folders;
    }

    @Override
    public void run() {
        // Items are applied before folders on every run; the same list objects passed to the
        // constructor are used, not copies made here.
        this.owner.applyItems(this.items);
        this.owner.applyFolders(this.folders);
    }
}
