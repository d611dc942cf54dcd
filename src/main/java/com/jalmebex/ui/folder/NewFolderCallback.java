/*
 * Turns text typed into a dialog into a folder path under the page's current directory and hands
 * it to createFile.
 */
package com.jalmebex.ui.folder;

import com.jalmebex.ui.dialog.TextResultCallback;
import com.jalmebex.util.file.FileUtils;

import java.io.File;

/**
 * The Class NewFolderCallback.
 */
class NewFolderCallback implements TextResultCallback {

    /**
     * The owner.
     */
    final FolderPage owner;

    /**
     * Instantiates a new new folder callback.
     *
     * @param page the page
     */
    NewFolderCallback(FolderPage page) {
        this.owner = page;
    }

    @Override
    public void onTextResult(String text) {
        // Trims surrounding whitespace and strips '.' with stripChar; when nothing is left, no
        // folder is created.
        text = FileUtils.stripChar(text.trim(), '.');
        if (text.length() != 0) {
            String filePath;
            File dir;
            dir = new File(this.owner.currentDir, text);
            filePath = dir.getPath();
            this.owner.createFile(filePath, dir);
        }
    }
}
