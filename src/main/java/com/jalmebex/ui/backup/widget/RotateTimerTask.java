/*
 * Timer task that posts RotateHandler's redraw message, moving the invalidate from the timer
 * thread onto the handler's thread.
 */
package com.jalmebex.ui.backup.widget;

import java.util.TimerTask;

class RotateTimerTask extends TimerTask {

    final FrameRotateAnimationView view;

    RotateTimerTask(FrameRotateAnimationView frameRotateAnimationView) {
        super();
        this.view = frameRotateAnimationView;
    }

    public void run() {
        if (view.animationHandler != null) {
            view.animationHandler.sendEmptyMessage(-889537735);
        }
    }
}
