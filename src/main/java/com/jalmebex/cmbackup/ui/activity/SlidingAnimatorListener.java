/*
 * Moves the activity's header to each value the animator produces.
 */
package com.jalmebex.cmbackup.ui.activity;

import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

class SlidingAnimatorListener implements AnimatorUpdateListener {
    final PhotoCloudTimeLineActivity activity;

    SlidingAnimatorListener(PhotoCloudTimeLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
        // The cast needs a float-valued animator; any other value type throws ClassCastException.
        float progress = (Float) animation.getAnimatedValue();
        this.activity.translateHeader(progress);
    }
}
