/*
 * When the page is selectable, a click opens a new FolderList built from the root folder's path
 * with 0; otherwise clicks are ignored.
 */
package com.jalmebex.ui.folder;

import android.view.View;

import com.jalmebex.cache.FolderList;

/**
 * The Class SelectClickListener.
 */
class SelectClickListener implements View.OnClickListener {
    final FolderPage owner;

    SelectClickListener(FolderPage folderPage) {
        this.owner = folderPage;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.selectable) {
            this.owner.openFolder(new FolderList(this.owner.rootFolder.getPath(), 0));
        }
    }
}
