package com.jalmebex.ui.view;

import android.graphics.RectF;

/**
 * Mutable holder for one date group of the grid: its header rect, the index of its first and
 * last item and its number of rows.
 */
class CellInfo {
	private int endIndex;
	RectF bounds;
	private int startIndex;
	private int rowCount;
	final ImageNavigationGridView view;

	CellInfo(ImageNavigationGridView view) {
		this.view = view;
	}

	public RectF getHeaderRect() {
		return this.bounds;
	}

	public int getEndIndex() {
		return this.endIndex;
	}

	public int getStartIndex() {
		return this.startIndex;
	}

	public int getRowCount() {
		return this.rowCount;
	}

	/**
	 * Stores the RectF reference itself, so later changes to that rect show through getHeaderRect().
	 */
	public void setHeaderRect(RectF headerRect) {
		this.bounds = headerRect;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}
}
