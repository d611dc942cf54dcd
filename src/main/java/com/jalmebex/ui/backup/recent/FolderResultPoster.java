/*
 * Runnable that, once posted through the panel's thumbnail loader, hides the loading indicators
 * and then displays the captured folder list.
 */
package com.jalmebex.ui.backup.recent;

import java.util.List;

class FolderResultPoster implements Runnable {

    final RecentFullPanel panel;
    final List folders;

    FolderResultPoster(RecentFullPanel panel, List folders) {
        this.panel = panel;
        this.folders = folders;
    }

    @Override
    public void run() {
        this.panel.hideLoading();
        this.panel.displayFolders(this.folders);
    }

}
