package com.jalmebex.ui.backup.widget;

import android.view.View;

/**
 * Holds a left and a right view; itemWidth is fixed at 160.
 */
public class ItemViewPair {
	private final int itemWidth = 160;
	private View leftView;
	private View rightView;

	public ItemViewPair(View leftView, View rightView) {
		this.leftView = leftView;
		this.rightView = rightView;
	}

}
