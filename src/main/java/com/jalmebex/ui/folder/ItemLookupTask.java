package com.jalmebex.ui.folder;

import com.jalmebex.cache.FolderList;

/**
 * The Class ItemLookupTask.
 */
class ItemLookupTask implements Runnable {

    /**
     * The item.
     */
    final FolderList item;

    /**
     * The owner.
     */
    final FolderPage owner;

    /**
     * Instantiates a new item lookup task.
     *
     * @param page the page
     * @param item the item
     */
    ItemLookupTask(FolderPage page, FolderList item) {
        this.owner = page;
        this.item = item;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        int pos = this.owner.folderAdapter.indexOfFolder(this.item);
        // The folder is already in the adapter, so scroll to it and skip loading.
        if (pos >= 0) {
            this.owner.gridView.ensureVisible(pos);
            return;
        }
        // Otherwise load it; ItemLookupCallback then reads this task's owner and item to finish.
        this.owner.loadFolder(this.item, new ItemLookupCallback(this));
    }
}
