/*
 * Main-thread step that shows the popup anchored at the callback's view.
 */
package com.jalmebex.ui.popup;

class ShareLoadRunnable implements Runnable {
	final ShareLoadCallback callback;
	ShareLoadRunnable(ShareLoadCallback callback) {
		this.callback = callback;
	}
	public void run() {
		callback.popup.showAnchored(callback.view);
	}
}
