/*
 * When the bottom panel's hide animation ends, sets the bottom action layout to GONE and clears
 * bottomEdgeTouchEnabled on PhotoTrimCheckLargePhotoView. Both changes wait until the animation
 * finishes.
 */
package com.jalmebex.ui.backup.widget;

import android.view.View;
import android.view.animation.Animation;

class PanelHideAnimationListener implements Animation.AnimationListener {
    final PhotoTrimCheckLargePhotoView view;

    PanelHideAnimationListener(PhotoTrimCheckLargePhotoView v) {
        this.view = v;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.bottomActionLayout.setVisibility(View.GONE);
        view.bottomEdgeTouchEnabled = false;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
