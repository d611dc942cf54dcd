/*
 * Posted at touch down, it runs after the tap timeout, clears the pending flag and starts a 140 ms
 * background fade-in.
 */
package com.jalmebex.ui.backup.widget;

class PressRunnable implements Runnable {
	final RippleView owner;

	PressRunnable(RippleView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.tapPending = false;
		owner.startFadeIn(140);
	}

}
