/*
 * Delayed task posted by TouchGestureHandler; it clears the pending flag, then calls onLongPress
 * only if the finger is up and no other gesture began.
 */
package com.jalmebex.ui.view;

class LongPressRunnable implements Runnable {

	final TouchGestureHandler owner;

	LongPressRunnable(TouchGestureHandler handler) {
		this.owner = handler;
	}

	@Override
	public void run() {
		owner.longPressPending = false;
		if (!owner.tracking && owner.mode == TouchGestureHandler.MODE_DOWN) {
			owner.callback.onLongPress(owner.downPoint.x, owner.downPoint.y);
		}
	}
}
