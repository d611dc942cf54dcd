package com.jalmebex.ui.backup.widget;

/**
 * Stores only the ripple x. The radius updates, started together with it, trigger the redraws.
 */
class CenterXListener implements com.c.a.au {
	final RippleView owner;

	CenterXListener(RippleView owner) {
		this.owner = owner;
	}

	@Override
	public void a(com.c.a.an animation) {
		owner.centerX = (Float) animation.k();
	}

}
