/*
 * Animator listener that acts only when an animation ends, then cancelling the animator held by
 * the given AnimatedToast; start, repeat and cancel events are ignored.
 */
package com.jalmebex.ui.backup.share.ui.activity;

import android.animation.Animator;

class AnimationEndCanceler implements Animator.AnimatorListener {
    final AnimatedToast toast;

    AnimationEndCanceler(AnimatedToast animatedToast) {
        this.toast = animatedToast;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.toast.animator.cancel();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
