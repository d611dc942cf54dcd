package com.jalmebex.ui.backup.widget;

class FadeInListener implements com.c.a.b_2 {
	final RippleView owner;

	FadeInListener(RippleView owner) {
		this.owner = owner;
	}

	@Override
	public void a(com.c.a.a_2 animation) {

	}

	@Override
	public void b(com.c.a.a_2 animation) {
		// The ripple grows from the touch point only while the finger is down. After release,
		// handleRelease drives it.
		if (!owner.released) {
			owner.startRipple(owner.rippleDuration);
		}
		owner.redrawTask.trigger(true);
	}

	@Override
	public void c(com.c.a.a_2 animation) {

	}

	@Override
	public void d(com.c.a.a_2 animation) {

	}

}
