/*
 * Contract between the grid and its data adapter: item count, binding into GridItem slots,
 * per-item drawing, selected and focused overlays, click handling and range loads.
 */
package com.jalmebex.ui.view;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.SpannableString;

import java.util.List;

public abstract interface PageProvider {
	public abstract SpannableString getSpannedTitle(int position);
	
	public abstract List getItems();

	public abstract void prefetchRange(int start, int end,
			int direction);

	/**
	 * EdgeScrollRunnable calls this with select false to clear an old drag range and true for the
	 * new one; its start is inclusive and its end exclusive.
	 */
	public abstract void loadRange(int start, int end,
			boolean select);

	public abstract void drawItem(int position, Canvas canvas,
			RectF rect);

	public abstract void bindItem(int position, GridItem gridItem);

	public abstract void drawSelected(Canvas canvas, GridItem gridItem,
			RectF rect, float labelHeight);

	public abstract int getCount();

	public abstract void onItemClick(int position);

	public abstract void drawFocused(Canvas canvas, GridItem gridItem,
			RectF rect, float labelHeight);

	/**
	 * A long press on an item outside multi-select.
	 */
	public abstract void onItemLongClick(int position);
}
