package com.jalmebex.ui.backup.widget;

/**
 * Stores only the ripple y. The radius updates, started together with it, trigger the redraws.
 */
class CenterYListener implements com.c.a.au {

	final RippleView owner;

	CenterYListener(RippleView owner) {
		this.owner = owner;
	}

	@Override
	public void a(com.c.a.an animation) {
		owner.centerY = (Float) animation.k();
	}

}
