/*
 * Told a popup's type when the popup is shown and again when it is dismissed.
 */
package com.jalmebex.ui.view;

public interface PopupStateListener {
	void onShow(int type);
	
	void onDismiss(int type);
}
