/*
 * Copies each animated float into the owner's ripple centre y; the radius listener, started
 * alongside, requests the repaint.
 */
package com.jalmebex.ui.backup.widget;

class CenterYListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {

	final RippleView owner;

	CenterYListener(RippleView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
		owner.centerY = (Float) animation.getAnimatedValue();
	}

}
