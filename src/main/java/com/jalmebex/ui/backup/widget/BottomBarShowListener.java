package com.jalmebex.ui.backup.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the bottom action bar as its slide-in animation starts and marks it as shown.
 */
class BottomBarShowListener implements Animation.AnimationListener {
    final PhotoTrimCheckLargePhotoView view;

    BottomBarShowListener(PhotoTrimCheckLargePhotoView v) {
        view = v;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.bottomActionLayout.setVisibility(View.VISIBLE);
        view.bottomEdgeTouchEnabled = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
