/*
 * Forwards the death of a linked callback binder to CloudEngine.onBinderDied, which disables the
 * engine.
 */
package com.cmcm.cloud.engine.ipc;

import android.os.IBinder;

class EngineDeathRecipient implements IBinder.DeathRecipient {
	final CloudEngine service;

	EngineDeathRecipient(CloudEngine service) {
		this.service = service;
	}

	@Override
	public void binderDied() {
		service.onBinderDied();
	}
}
