package com.jalmebex.ui.backup.widget;

/**
 * Called on the handler's thread once a thumbnail write has finished.
 */
interface ImageLoadCallback {

	void onFallback();
}
