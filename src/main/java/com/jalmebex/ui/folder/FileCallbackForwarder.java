package com.jalmebex.ui.folder;

import com.jalmebex.ui.dialog.FileCallback;

import java.io.File;

/**
 * The Class FileCallbackForwarder.
 */
class FileCallbackForwarder implements FileCallback {

    /**
     * The owner.
     */
    final FolderPage owner;

    /**
     * Instantiates a new file callback forwarder.
     *
     * @param page the page
     */
    FileCallbackForwarder(FolderPage page) {
        this.owner = page;
    }

    @Override
    public void onFolderCreated(String filePath, File file) {
        // Hands the ready file straight to the page's createFile, the same entry point used for
        // new folders.
        this.owner.createFile(filePath, file);
    }
}
