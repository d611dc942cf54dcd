package com.jalmebex.ui.backup.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the title bar as its slide-in animation starts and marks it as shown.
 */
class TitleBarHideListener implements Animation.AnimationListener {
    final PhotoTrimCheckLargePhotoView view;

    TitleBarHideListener(PhotoTrimCheckLargePhotoView v) {
        view = v;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.titleBar.setVisibility(View.VISIBLE);
        view.topEdgeTouchEnabled = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
