/*
 * Handles the end of the background fade-in: while the press is still held, it slides the ripple
 * to the centre over rippleDuration, then forces a redraw.
 */
package com.jalmebex.ui.backup.widget;

class FadeInListener implements com.nineoldandroids.animation.Animator.AnimatorListener {
	final RippleView owner;

	FadeInListener(RippleView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

	}

	@Override
	public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
		// Once released, handleRelease has already started its own ripple and fade-out.
		if (!owner.released) {
			owner.startRipple(owner.rippleDuration);
		}
		owner.redrawTask.trigger(true);
	}

	@Override
	public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

	}

	@Override
	public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

	}

}
