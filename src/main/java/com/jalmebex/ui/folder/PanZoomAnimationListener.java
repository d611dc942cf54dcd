/*
 * Drives the slideshow's transition cycle. When the incoming picture's transition starts, it saves
 * the thread priority and raises it. When the transition ends, it restores that priority, clears
 * the host's busy flag and advances to the next picture. With pan-and-zoom on, it then starts a
 * slow zoom toward a random point.
 */
package com.jalmebex.ui.folder;

import android.os.Process;
import android.view.animation.Animation;

import com.jalmebex.util.file.FileUtils;

class PanZoomAnimationListener implements Animation.AnimationListener {
    private final SlideshowController owner;
    /**
     * Priority saved at animation start, so it holds a meaningful value only after
     * onAnimationStart has run.
     */
    private int threadPriority;

    PanZoomAnimationListener(SlideshowController controller) {
        owner = controller;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Process.setThreadPriority(threadPriority);
        owner.host.setBusy(false);
        // advance(true) picks the next index and asks the host to load it while the current
        // picture stays on screen.
        owner.advance(true);
        if (owner.panAndZoom) {
            int w = owner.pictureView.getWidth();
            int h = owner.pictureView.getHeight();
            float x = FileUtils.randomFloat(w);
            float y = FileUtils.randomFloat(h);
            // Each slide zooms to twice its current scale over 45000 ms, centred on x and y drawn
            // by randomFloat from the view's width and height.
            float scale = owner.pictureView.getTransScale() * 2.0F;
            owner.pictureView.animateZoom(scale, x, y, 45000);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Raise the thread priority while the transition runs
        threadPriority = Process.getThreadPriority(Process.myTid());
        // This applies to the calling thread until onAnimationEnd restores the saved value.
        Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
    }
}
