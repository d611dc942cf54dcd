package com.jalmebex.PicFolder;

/**
 * Runs right after the video is prepared: starts playback and fits the video to the frame.
 */
class PreparedPostRunnable implements Runnable {

    final VideoPreparedListener listener;

    PreparedPostRunnable(VideoPreparedListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        PlayerActivity activity = listener.activity;
        activity.updateVideoLayout();
        activity.videoView.start();
        activity.updatePausePlay();
    }
}
