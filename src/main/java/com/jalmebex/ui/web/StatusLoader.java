/*
 * Runs on a background thread: fetches the invite status from InviteManager, then posts a
 * StatusUpdater so applyStatus runs on the UI thread.
 */
package com.jalmebex.ui.web;

import com.cmcm.cloud.invite.InviteManager;
import com.cmcm.cloud.invite.InviteStatus;

class StatusLoader implements Runnable {
	final PayWebViewActivity activity;

	StatusLoader(PayWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		InviteManager manager = InviteManager.getInstance();
		final InviteStatus status = manager.getInviteStatus();
		activity.runOnUiThread(new StatusUpdater(this, status));
	}
}
