package com.jalmebex.ui.folder;

import com.jalmebex.cache.ExcludeStore;
import com.jalmebex.cache.FolderList;
import com.jalmebex.ui.dialog.TextResultCallback;

/**
 * The Class NewEntryCallback.
 */
class NewEntryCallback implements TextResultCallback {

    /**
     * The on done.
     */
    final Runnable onDone;

    /**
     * The owner.
     */
    final FolderPage owner;

    /**
     * The store.
     */
    final ExcludeStore store;

    /**
     * Instantiates a new new entry callback.
     *
     * @param page   the page
     * @param store  the store
     * @param onDone the on done
     */
    NewEntryCallback(FolderPage page, ExcludeStore store, Runnable onDone) {
        this.owner = page;
        this.store = store;
        this.onDone = onDone;
    }

    @Override
    public void onTextResult(String text) {
        // The entered text is used as the path, with -1 as the second constructor argument.
        FolderList folder = new FolderList(text, -1);
        // Stored first, then updated and inserted in the adapter; onDone runs only after all three
        // steps.
        this.store.add(folder);
        this.owner.folderAdapter.updateFolder(folder);
        this.owner.folderAdapter.insertFolder(folder);
        this.onDone.run();
    }
}
