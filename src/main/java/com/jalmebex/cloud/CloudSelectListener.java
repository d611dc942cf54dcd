package com.jalmebex.cloud;

/**
 * Told which cloud drive the user picked, with a number that comes with the choice.
 */
public interface CloudSelectListener {
	void onCloudSelected(CloudType cloudType, int what);
}
