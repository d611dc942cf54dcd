package com.jalmebex.ui.backup.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the detail panel as its slide-in animation starts and marks it as shown.
 */
class DetailShowListener implements Animation.AnimationListener {
    final PhotoTrimCheckLargePhotoView view;

    DetailShowListener(PhotoTrimCheckLargePhotoView v) {
        view = v;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.detailLayout.setVisibility(View.VISIBLE);
        view.detailVisible = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
