/*
 * Receives show and dismiss notifications from PopupBase and its subclasses.
 */
package com.jalmebex.ui.popup;

public interface PopupListener {
	public void onShown();
	public void onDismissed();
}
