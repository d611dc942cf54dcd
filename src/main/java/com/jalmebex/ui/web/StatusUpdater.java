/*
 * Runs on the UI thread, handing the fetched invite status to the loader's activity through
 * applyStatus.
 */
package com.jalmebex.ui.web;

import com.cmcm.cloud.invite.InviteStatus;

class StatusUpdater implements Runnable {
	final StatusLoader parent;
	final InviteStatus status;
	
	StatusUpdater(StatusLoader parent, InviteStatus status) {
		this.parent = parent;
		this.status = status;
	}

	@Override
	public void run() {
		parent.activity.applyStatus(status);
	}
}
