/*
 * Callback interface with two no-argument notifications, onAttached and onDetached.
 */
package com.jalmebex.ui.view;

public interface LifecycleCallback {
	void onAttached();
	void onDetached();
}
