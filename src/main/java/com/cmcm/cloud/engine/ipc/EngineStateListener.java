/*
 * Implemented by CloudEngine to learn that a linked remote binder has died.
 */
package com.cmcm.cloud.engine.ipc;

public interface EngineStateListener {
	public void onBinderDied();
}
