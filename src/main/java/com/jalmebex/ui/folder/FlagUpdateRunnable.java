/*
 * Sets the global QuickApp.showHidden flag to the value given at construction, then calls
 * refreshList(false) so the page's list follows the new flag.
 */
package com.jalmebex.ui.folder;

import com.jalmebex.PicFolder.QuickApp;

/**
 * The Class FlagUpdateRunnable.
 */
class FlagUpdateRunnable implements Runnable {
    final FolderPage owner;
    final boolean enabled;

    FlagUpdateRunnable(FolderPage folderPage, boolean enabled) {
        this.owner = folderPage;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        QuickApp.showHidden = this.enabled;
        this.owner.refreshList(false);
    }
}
