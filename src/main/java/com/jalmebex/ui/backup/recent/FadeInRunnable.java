/*
 * Fades in a RecentPhotoButton's button layout when run, loading the animation from the root
 * view's context and attaching a HolderAnimationListener that is handed this runnable.
 */
package com.jalmebex.ui.backup.recent;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalmebex.PicFolder.R;

class FadeInRunnable implements Runnable {
    final RecentPhotoButton button;

    FadeInRunnable(RecentPhotoButton recentPhotoButton) {
        this.button = recentPhotoButton;
    }

    @Override
    public void run() {
        Animation anim = AnimationUtils.loadAnimation(this.button.rootView.getContext(), R.anim.enterholder_fade);
        anim.setAnimationListener(new HolderAnimationListener(this));
        this.button.buttonLayout.startAnimation(anim);
    }
}
