package com.jalmebex.util.task;

import java.util.concurrent.Callable;

/**
 * A load that runs as a Callable on a worker thread, with hooks for before it starts and after it
 * finishes.
 */
public interface LoadCallbacks extends Callable {
	void onStart();

	void onFinish();
}
