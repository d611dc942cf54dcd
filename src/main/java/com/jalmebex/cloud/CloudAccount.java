package com.jalmebex.cloud;

/**
 * A signed-in cloud drive account. Deleting its root signs it out and drops what was cached for it.
 */
public interface CloudAccount {
	void signOut();

	void clearCache();
}
