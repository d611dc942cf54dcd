/*
 * Callback for scroll position changes and for the end of scrolling.
 */
package com.jalmebex.ui.view;

public abstract interface OnScrollListener {
	public abstract void onScrollChanged(int scrollX, int scrollY,
			int oldScrollX, int oldScrollY);

	public abstract void onScrollEnd();
}
