/*
 * When the top overlay's hide animation ends, sets the title bar to GONE and turns off top-edge
 * touch handling on PhotoTrimCheckLargePhotoView. Start and repeat events are ignored.
 */
package com.jalmebex.ui.backup.widget;

import android.view.View;
import android.view.animation.Animation;

class OverlayHideAnimationListener implements Animation.AnimationListener {
    final PhotoTrimCheckLargePhotoView view;

    OverlayHideAnimationListener(PhotoTrimCheckLargePhotoView v) {
        view = v;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.titleBar.setVisibility(View.GONE);
        view.topEdgeTouchEnabled = false;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
