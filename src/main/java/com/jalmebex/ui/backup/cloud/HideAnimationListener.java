/*
 * Schedules the tap tips to be hidden a fixed time after the animation it listens to has ended.
 */
package com.jalmebex.ui.backup.cloud;

import android.os.Handler;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
    final PhotoTrimAutoBackupGuideActivity guideActivity;

    HideAnimationListener(PhotoTrimAutoBackupGuideActivity activity) {
        this.guideActivity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // hide the tips a while after the animation has finished
        new Handler().postDelayed(new HideGuideRunnable(this), 2500L);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
