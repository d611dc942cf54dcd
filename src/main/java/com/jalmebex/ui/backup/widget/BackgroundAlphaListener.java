package com.jalmebex.ui.backup.widget;

/**
 * Copies each animated background alpha into its paint and asks for a redraw.
 */
class BackgroundAlphaListener implements com.c.a.au {
	final RippleView owner;

	BackgroundAlphaListener(RippleView owner) {
		this.owner = owner;
	}

	@Override
	public void a(com.c.a.an animation) {
		int alpha = (Integer) animation.k();
		owner.backgroundPaint.setAlpha(alpha);
		owner.redrawTask.trigger(false);
	}

}
