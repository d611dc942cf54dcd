/*
 * Hook that lets an owner consume key events; true means handled.
 */
package com.jalmebex.ui.view;

import android.view.KeyEvent;

public abstract interface KeyEventHandler {
	public abstract boolean onKeyEvent(KeyEvent event);
}
