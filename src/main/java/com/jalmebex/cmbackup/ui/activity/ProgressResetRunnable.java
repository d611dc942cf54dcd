/*
 * Posted by ProgressCallback one second after progress reaches its limit; it clears startupChecked
 * and rebuilds the title with the limit as timestamp and the last flag set to false.
 */
package com.jalmebex.cmbackup.ui.activity;

/**
 * Resets progress title after showing completion for 1 second
 */
class ProgressResetRunnable implements Runnable {
    final ProgressCallback parent;
    final long timestamp;

    ProgressResetRunnable(ProgressCallback parent, long timestamp) {
        this.parent = parent;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        parent.activity.startupChecked = false;
        parent.activity.setTitleSpan(parent.activity.buildTitle(parent.startTime, timestamp, false));
    }
}
