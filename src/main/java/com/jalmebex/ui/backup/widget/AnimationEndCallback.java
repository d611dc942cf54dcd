/*
 * Relays the end of an animation to PhotoTrimCheckLargePhotoView.onAnimationFinished(). Start and
 * repeat events are ignored, so the view reacts only once the animation has fully finished.
 */
package com.jalmebex.ui.backup.widget;

import android.view.animation.Animation;

class AnimationEndCallback implements Animation.AnimationListener {
    final PhotoTrimCheckLargePhotoView view;

    AnimationEndCallback(PhotoTrimCheckLargePhotoView v) {
        view = v;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.onAnimationFinished();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
