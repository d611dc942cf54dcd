/*
 * Main-looper handler for the delayed click that the fade-out listener queues: message 0 re-allows
 * taps for every ripple view, then calls the owner's click listener, if any.
 */
package com.jalmebex.ui.backup.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ClickHandler extends Handler {
	final RippleView owner;

	ClickHandler(RippleView owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			RippleView.sTapAllowed = true;

			if (owner.clickListener != null) {
				owner.clickListener.onClick(owner.view);
			}
			break;
		}
	}

}
