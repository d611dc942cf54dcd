/*
 * Stores each animated radius in the owner and requests a redraw, which repaints the ripple as it
 * moves.
 */
package com.jalmebex.ui.backup.widget;

class RadiusUpdateListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
	final RippleView owner;

	RadiusUpdateListener(RippleView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
		owner.radius = (Float) animation.getAnimatedValue();
		owner.redrawTask.trigger(false);
	}

}
