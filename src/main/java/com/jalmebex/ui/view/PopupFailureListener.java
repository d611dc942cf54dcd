/*
 * Notified by SafeWindowManager when adding or updating a window view fails.
 */
package com.jalmebex.ui.view;

public interface PopupFailureListener {
	void onFailure();
}
