package com.jalmebex.ui.backup.widget;

/**
 * Notified as a view is shown or hidden, and entered or exited.
 */
public interface StateListener {

	void onShow();
	void onHide();
	void onEnter();
	void onExit();
}
