/*
 * Runs the given action when the fade-in ends. BigPhotoWindow passes ShowBigPhotoTask so the
 * preview appears after the 200 ms fade.
 */
package com.jalmebex.floating;

import android.view.animation.Animation;

import com.jalmebex.ui.backup.widget.AnimationListenerAdapter;

class FadeInListener extends AnimationListenerAdapter {

    final BigPhotoWindow owner;
    final Runnable endAction;

    FadeInListener(BigPhotoWindow owner, Runnable endAction) {
        this.owner = owner;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        endAction.run();
    }
}
