/*
 * Runs the exit transition that BasePage.animateTransition posts: unless overlay transitions are
 * on, it hides the page's view first, then starts the given animation on that view.
 */
package com.jalmebex.ui.folder;

import android.view.View;
import android.view.animation.Animation;

class AnimationRunnable implements Runnable {
    AnimationRunnable(BasePage owner, Animation animation) {
        this.owner = owner;
        this.animation = animation;
    }

    @Override
    public void run() {
        if (!ActivityBase.overlayTransition) {
            this.owner.view.setVisibility(View.GONE);
        }

        this.owner.view.startAnimation(this.animation);
    }

    final Animation animation;
    final BasePage owner;
}
