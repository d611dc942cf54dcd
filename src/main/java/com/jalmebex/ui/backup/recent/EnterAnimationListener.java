package com.jalmebex.ui.backup.recent;

import android.view.animation.Animation;

/**
 * While the button comes back, a fade still queued is dropped, so it cannot cut in.
 */
class EnterAnimationListener implements Animation.AnimationListener {
    final StartEnterAnimationRunnable enter;

    EnterAnimationListener(StartEnterAnimationRunnable enter) {
        this.enter = enter;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        enter.button.rootView.removeCallbacks(enter.button.showRunnable);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
