package com.jalmebex.ui.view;

/**
 * Receives scroll position changes, plus a separate callback once scrolling ends.
 */
public abstract interface OnScrollListener {
	public abstract void onScrollChanged(int paramInt1, int paramInt2,
			int paramInt3, int paramInt4);

	public abstract void onScrollEnd();
}
