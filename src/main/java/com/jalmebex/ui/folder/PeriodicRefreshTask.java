package com.jalmebex.ui.folder;

import com.jalmebex.cache.FolderList;

/**
 * Checks the folder once a minute and refreshes it when modified. It stops posting itself once
 * state is no longer 2.
 */
class PeriodicRefreshTask implements Runnable {
    private final ViewerController owner;

    PeriodicRefreshTask(ViewerController controller) {
        owner = controller;
    }

    @Override
    public void run() {
        if (owner.state == 2) {
            if (owner.folder.isModified()) {
                owner.refreshFolder((FolderList) owner.folder, null);
            }
            // Check the folder again in a minute while the viewer stays in this state
            owner.handler.postDelayed(this, 60000L);
        }
    }
}
