/*
 * Callback interface that takes a left, top, width and height in a single call.
 */
package com.jalmebex.ui.view;

public interface LayoutChangeListener {
	void onLayoutChanged(int left, int top, int width, int height);
}
