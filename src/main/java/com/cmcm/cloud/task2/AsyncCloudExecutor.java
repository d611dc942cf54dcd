/*
 * A lazily created, process-wide executor for background cloud tasks, built by
 * ThreadPoolFactory.newBoundedPool with a size argument of 1. Double-checked locking on a volatile
 * field creates the instance once. submit swallows any exception from the pool, so a rejected task
 * is dropped silently.
 */
package com.cmcm.cloud.task2;

import java.util.concurrent.ThreadPoolExecutor;

import com.cmcm.cloud.media.ThreadPoolFactory;

public class AsyncCloudExecutor {
	private static volatile AsyncCloudExecutor instance = null;
	private ThreadPoolExecutor executor;
	private AsyncCloudExecutor() {
		executor = (ThreadPoolExecutor) ThreadPoolFactory.newBoundedPool(1, "service_asyn_cloud_data");
	}

	public static final AsyncCloudExecutor getInstance() {
		if (instance == null) {
			synchronized (AsyncCloudExecutor.class) {
				if (instance == null) {
					instance = new AsyncCloudExecutor();
				}
			}
		}
		return instance;
	}

	public void submit(Runnable r) {
		try {
			executor.submit(r);
		} catch (Exception e) {
		}
	}
}
