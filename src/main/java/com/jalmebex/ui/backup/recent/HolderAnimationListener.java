/*
 * Works through a FadeInRunnable's button. When the animation starts it cancels the button's
 * pending hideRunnable on its root view; when it ends it records the current time as lastShowTime.
 */
package com.jalmebex.ui.backup.recent;

import android.view.animation.Animation;

class HolderAnimationListener implements Animation.AnimationListener {
    final FadeInRunnable fadeIn;
    HolderAnimationListener(FadeInRunnable fadeIn) {
        this.fadeIn = fadeIn;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fadeIn.button.lastShowTime = System.currentTimeMillis();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        fadeIn.button.rootView.removeCallbacks(fadeIn.button.hideRunnable);
    }
}
