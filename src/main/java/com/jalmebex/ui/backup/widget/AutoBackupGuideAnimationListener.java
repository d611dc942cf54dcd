/*
 * When the guide animation ends, schedules a GuideHideRunnable that hides the guide view's tap
 * tips after a delay.
 */
package com.jalmebex.ui.backup.widget;

import android.os.Handler;
import android.view.animation.Animation;

class AutoBackupGuideAnimationListener implements Animation.AnimationListener {
    final PhotoTrimEnableAutoBackupGuideView view;

    AutoBackupGuideAnimationListener(PhotoTrimEnableAutoBackupGuideView v) {
        view = v;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The Handler binds to the looper of the thread delivering this callback. The tips are
        // hidden 2500 ms later.
        new Handler().postDelayed(
                new GuideHideRunnable(this), 2500);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
