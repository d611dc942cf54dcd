package com.jalmebex.ui.backup.widget;

class FadeOutListener implements com.c.a.b_2 {
	final RippleView owner;
	final boolean scheduleClick;

	FadeOutListener(RippleView owner, boolean scheduleClick) {
		this.owner = owner;
		this.scheduleClick = scheduleClick;
	}

	@Override
	public void a(com.c.a.a_2 animation) {
		if (owner.fadeInAnimator != null) {
			owner.fadeInAnimator.b();
		}
		owner.backgroundPaint.setAlpha(0);
		owner.redrawTask.trigger(false);
		// schedule the click handler
		if (scheduleClick) {
			// Dropping any earlier message 0 leaves one click per release, even when fade-outs
			// overlap. If clickDelayCancelled is set, the click is sent with no wait.
			owner.clickHandler.removeMessages(0);
			owner.clickHandler.sendEmptyMessageDelayed(0,
					owner.clickDelayCancelled ? 0 : owner.clickDelay);
		}
	}

	@Override
	public void b(com.c.a.a_2 animation) {
		owner.redrawTask.trigger(true);
	}

	@Override
	public void c(com.c.a.a_2 animation) {

	}

	@Override
	public void d(com.c.a.a_2 animation) {

	}

}
