/*
 * Runs at the start and end of the ripple fade-out. At start it stops the fade-in, hides the
 * background and, for a real click, queues the click message; at end it forces a redraw.
 */
package com.jalmebex.ui.backup.widget;

class FadeOutListener implements com.nineoldandroids.animation.Animator.AnimatorListener {
	final RippleView owner;
	final boolean scheduleClick;

	FadeOutListener(RippleView owner, boolean scheduleClick) {
		this.owner = owner;
		this.scheduleClick = scheduleClick;
	}

	@Override
	public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
		if (owner.fadeInAnimator != null) {
			owner.fadeInAnimator.cancel();
		}
		owner.backgroundPaint.setAlpha(0);
		owner.redrawTask.trigger(false);
		// schedule the click handler
		if (scheduleClick) {
			// Removing first leaves at most one pending click. It is sent at once after
			// cancelClickDelay, otherwise after clickDelay, 150 ms by default.
			owner.clickHandler.removeMessages(0);
			owner.clickHandler.sendEmptyMessageDelayed(0,
					owner.clickDelayCancelled ? 0 : owner.clickDelay);
		}
	}

	@Override
	public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
		owner.redrawTask.trigger(true);
	}

	@Override
	public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

	}

	@Override
	public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

	}

}
