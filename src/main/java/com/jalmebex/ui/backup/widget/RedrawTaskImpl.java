/*
 * A throttled trigger that invalidates the owner's view after the base run step.
 */
package com.jalmebex.ui.backup.widget;

class RedrawTaskImpl extends ThrottledTrigger {
	final RippleView owner;

	RedrawTaskImpl(RippleView owner) {
		this.owner = owner;
	}

	@Override
	protected void onRun() {
		super.onRun();
		owner.view.invalidate();
	}

}
