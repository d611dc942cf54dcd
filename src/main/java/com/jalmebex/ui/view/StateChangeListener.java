/*
 * Two callbacks, onShow and onHide, with no arguments or results.
 */
package com.jalmebex.ui.view;

public interface StateChangeListener {
	
	public void onShow();
	
	public void onHide();
}
