/*
 * Applies each animated alpha from the background fade-in to the owner's background paint and
 * requests an unforced throttled redraw.
 */
package com.jalmebex.ui.backup.widget;

class BackgroundAlphaListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
	final RippleView owner;

	BackgroundAlphaListener(RippleView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
		int alpha = (Integer) animation.getAnimatedValue();
		owner.backgroundPaint.setAlpha(alpha);
		owner.redrawTask.trigger(false);
	}

}
