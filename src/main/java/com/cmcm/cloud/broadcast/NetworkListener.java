package com.cmcm.cloud.broadcast;

public interface NetworkListener {

	/**
	 * Types come from NetworkUtil.getNetworkType. Not called for the first broadcast after
	 * the receiver starts.
	 */
	void onNetworkChanged(int oldNetworkType, int currentNetwork);

}
