/*
 * Redraws the rotating view on the handler's thread when RotateTimerTask's message arrives. Every
 * message is dropped while the view's running flag is false.
 */
package com.jalmebex.ui.backup.widget;

import android.os.Handler;
import android.os.Message;

class RotateHandler extends Handler {

    final FrameRotateAnimationView view;

    RotateHandler(FrameRotateAnimationView fFrameRotateAnimationView) {
        super();
        this.view = fFrameRotateAnimationView;
    }

    public void handleMessage(Message message) {
        if (view.running) {
            switch (message.what) {
                case -889537735:
                    view.invalidate();
                    break;
            }

            super.handleMessage(message);
        }
    }
}
