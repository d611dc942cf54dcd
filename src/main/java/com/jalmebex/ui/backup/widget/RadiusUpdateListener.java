package com.jalmebex.ui.backup.widget;

/**
 * Copies each animated radius into the owner, then asks for a redraw.
 */
class RadiusUpdateListener implements com.c.a.au {
	final RippleView owner;

	RadiusUpdateListener(RippleView owner) {
		this.owner = owner;
	}

	@Override
	public void a(com.c.a.an animation) {
		owner.radius = (Float) animation.k();
		owner.redrawTask.trigger(false);
	}

}
