package com.jalmebex.cmbackup.ui.activity;

/**
 * Delayed cleanup after load - removes picture listener.
 */
class DelayedLoadRunnable implements Runnable {
    final TimeLineLoadListener parent;

    DelayedLoadRunnable(TimeLineLoadListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Runs 30 ms after a successful load, posted by TimeLineLoadListener.
        parent.activity.removePictureListener();
    }
}
