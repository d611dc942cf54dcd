/*
 * Opens the given FolderList on its FolderPage when run. The completion AfterOpenRunnable holds
 * this task so it can reach the same page and item.
 */
package com.jalmebex.ui.folder;

import com.jalmebex.cache.FolderList;

class OpenItemRunnable implements Runnable {
    final FolderPage page;
    final FolderList item;

    OpenItemRunnable(FolderPage page, FolderList item) {
        this.page = page;
        this.item = item;
    }

    @Override
    public void run() {
        this.page.openFolder(this.item, true, new AfterOpenRunnable(this));
    }
}
