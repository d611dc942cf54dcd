/*
 * Animation listener that removes the owner's picture view from layout once the animation ends;
 * GONE means it no longer takes space, and start and repeat are ignored.
 */
package com.jalmebex.ui.folder;

import android.view.View;
import android.view.animation.Animation;

class HideAfterAnimation implements Animation.AnimationListener {
    private final ViewerController owner;

    HideAfterAnimation(ViewerController controller) {
        owner = controller;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.pictureView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
