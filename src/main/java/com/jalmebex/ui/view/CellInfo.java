package com.jalmebex.ui.view;

import android.graphics.RectF;

/**
 * Mutable holder for one cell's row, column, position and bounds.
 */
class CellInfo {
	private int column;
	RectF bounds;
	private int position;
	private int row;
	final ImageNavigationGridView view;

	CellInfo(ImageNavigationGridView paramImageNavigationGridView) {
		this.view = paramImageNavigationGridView;
	}

	public RectF getBounds() {
		return this.bounds;
	}

	public int getColumn() {
		return this.column;
	}

	public int getPosition() {
		return this.position;
	}

	public int getRow() {
		return this.row;
	}

	/**
	 * Stores the RectF reference itself, so later changes to that rect show through getBounds().
	 */
	public void setBounds(RectF paramRectF) {
		this.bounds = paramRectF;
	}

	public void setColumn(int paramInt) {
		this.column = paramInt;
	}

	public void setPosition(int paramInt) {
		this.position = paramInt;
	}

	public void setRow(int paramInt) {
		this.row = paramInt;
	}
}
