/*
 * Applies each fade-out alpha to the ripple paint and requests a redraw; draw skips the circle at
 * zero.
 */
package com.jalmebex.ui.backup.widget;

class RippleAlphaListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
	final RippleView owner;

	RippleAlphaListener(RippleView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
		int alpha = (Integer) animation.getAnimatedValue();
		owner.ripplePaint.setAlpha(alpha);
		owner.redrawTask.trigger(false);
	}

}
