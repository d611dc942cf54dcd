package com.jalmebex.PicFolder;

/**
 * Hides the controller once playback has started, so the video shows unobstructed.
 */
class PreparedDelayedRunnable implements Runnable {

    final VideoPreparedListener listener;

    PreparedDelayedRunnable(VideoPreparedListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.hideController();
    }
}
