/*
 * A callback that receives each TransferTask update forwarded by a dispatcher.
 */
package com.cmcm.cloud.net.transfer;

public interface TaskObserver {
	public void onTaskUpdate(TransferTask task);
}
