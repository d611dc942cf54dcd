/*
 * Receives the start and the boolean outcome of a CheckBindTask.
 */
package com.cmcm.cloud.engine.backup;

public interface CheckBindCallback {
	void onStart();

	void onFinish(boolean isBinded);
}
