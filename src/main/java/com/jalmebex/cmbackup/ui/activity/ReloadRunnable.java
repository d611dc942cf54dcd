/*
 * Wraps the activity's picture reload in a Runnable so that it can be posted to run later.
 */
package com.jalmebex.cmbackup.ui.activity;

/**
 * Reloads the activity's pictures.
 */
class ReloadRunnable implements Runnable {
    final PhotoCloudTimeLineActivity activity;

    ReloadRunnable(PhotoCloudTimeLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.reloadPictures();
    }
}
