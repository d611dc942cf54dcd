/*
 * Delayed task that hides the guide's tap-tips layout, if it is still showing when the task runs.
 */
package com.jalmebex.ui.backup.cloud;

import android.view.View;

class HideGuideRunnable implements Runnable {
    final HideAnimationListener listener;

    HideGuideRunnable(HideAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The layout may have been hidden or cleared during the 2.5 second delay, so it is checked
        // again here.
        if (listener.guideActivity.tapTipsLayout != null && listener.guideActivity.tapTipsLayout.getVisibility() == View.VISIBLE) {
            listener.guideActivity.tapTipsLayout.setVisibility(View.GONE);
        }
    }
}
