/*
 * Loads the enterholder_show animation using the button root view's context and starts it on the
 * button layout, with an EnterAnimationListener built around this runnable.
 */
package com.jalmebex.ui.backup.recent;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalmebex.PicFolder.R;

class StartEnterAnimationRunnable implements Runnable {
    final RecentPhotoButton button;
    StartEnterAnimationRunnable(RecentPhotoButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        Animation showAnim = AnimationUtils.loadAnimation(button.rootView.getContext(), R.anim.enterholder_show);
        showAnim.setAnimationListener(new EnterAnimationListener(this));
        button.buttonLayout.startAnimation(showAnim);
    }
}
