/*
 * Clears the page's adLoading flag, so a later bind can start another cover load, then refreshes
 * from 1.
 */
package com.jalmebex.ui.folder;

class ClearLoadingRunnable implements Runnable {
    final PictureLoadCallback callback;
    ClearLoadingRunnable(PictureLoadCallback loadCallback) {
        callback = loadCallback;
    }

    public void run() {
        callback.owner.owner.adLoading = false;
        callback.owner.owner.refreshFrom(1);
    }
}
