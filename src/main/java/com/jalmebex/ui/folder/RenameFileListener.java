/*
 * Renames the folder to the text typed into a dialog after trimming it, cutting it at '.' and
 * normalizing it.
 */
package com.jalmebex.ui.folder;

import com.jalmebex.util.file.FileUtils;
import com.jalmebex.ui.dialog.TextResultCallback;

class RenameFileListener implements TextResultCallback {
    final FolderPresenter folder;

    RenameFileListener(FolderPresenter folderPresenter) {
        this.folder = folderPresenter;
    }

    @Override
    public void onTextResult(String name) {
        name = FileUtils.normalizeName(FileUtils.cutAt(name.trim(), '.'));
        // An empty result or the folder's current name is ignored. The comparison is case
        // sensitive, so "Photos" to "photos" still renames.
        if (name.length() != 0 && !this.folder.folderList.getName().equals(name)) {
            this.folder.renameTo(name);
        }
    }
}
