/*
 * Completes a hide animation of the viewer controls: at the end the controls view becomes
 * INVISIBLE, keeping its layout space.
 */
package com.jalmebex.ui.folder;

import android.view.View;
import android.view.animation.Animation;

class HideControlsAnimationListener implements Animation.AnimationListener {
    private final ViewerController owner;

    HideControlsAnimationListener(ViewerController controller) {
        owner = controller;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.controlsView.setVisibility(View.INVISIBLE);
        // The owner's flag is cleared only after the animation, so while it plays the controls
        // still count as visible.
        owner.setControlsVisible(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
