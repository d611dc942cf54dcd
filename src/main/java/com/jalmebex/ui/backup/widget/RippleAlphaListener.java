package com.jalmebex.ui.backup.widget;

/**
 * Copies each animated ripple alpha into its paint and asks for a redraw.
 */
class RippleAlphaListener implements com.c.a.au {
	final RippleView owner;

	RippleAlphaListener(RippleView owner) {
		this.owner = owner;
	}

	@Override
	public void a(com.c.a.an animation) {
		int alpha = (Integer) animation.k();
		owner.ripplePaint.setAlpha(alpha);
		owner.redrawTask.trigger(false);
	}

}
