package com.jalmebex.ui.folder;

import com.jalmebex.cache.FolderList;
import com.jalmebex.ui.dialog.TextResultCallback;

/**
 * The Class ItemNameCallback.
 */
class ItemNameCallback implements TextResultCallback {

    /**
     * The item.
     */
    final FolderList item;

    /**
     * The owner.
     */
    final FolderPage owner;

    /**
     * Instantiates a new item name callback.
     *
     * @param page the page
     * @param item the item
     */
    ItemNameCallback(FolderPage page, FolderList item) {
        this.owner = page;
        this.item = item;
    }

    @Override
    public void onTextResult(String text) {
        // The entered text goes to renameFolder unchanged, together with the folder captured when
        // this callback was built.
        this.owner.renameFolder(text, item);
    }
}
