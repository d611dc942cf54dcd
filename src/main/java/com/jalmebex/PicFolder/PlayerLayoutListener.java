/*
 * Watches global layout passes and calls the activity's video layout update only when the video
 * frame's bounds differ from the last bounds seen.
 */
package com.jalmebex.PicFolder;

import android.view.ViewTreeObserver;

class PlayerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final PlayerActivity activity;
    /**
     * All four start at zero, so the first pass with a non-empty frame triggers an update.
     */
    private int lastLeft;
    private int lastRight;
    private int lastTop;
    private int lastBottom;

    PlayerLayoutListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public void onGlobalLayout() {
        int l = activity.videoFrame.getLeft();
        int r = activity.videoFrame.getRight();
        int t = activity.videoFrame.getTop();
        int b = activity.videoFrame.getBottom();

        if (lastLeft != l || lastRight != r || lastTop != t
                || lastBottom != b) {
            lastLeft = l;
            lastRight = r;
            lastTop = t;
            lastBottom = b;
            activity.updateVideoLayout();
        }
    }
}
