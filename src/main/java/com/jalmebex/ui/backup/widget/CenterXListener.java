/*
 * Copies each animated float into the owner's ripple centre x; the radius listener, started
 * alongside, requests the repaint.
 */
package com.jalmebex.ui.backup.widget;

class CenterXListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
	final RippleView owner;

	CenterXListener(RippleView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
		owner.centerX = (Float) animation.getAnimatedValue();
	}

}
