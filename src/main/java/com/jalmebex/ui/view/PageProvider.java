package com.jalmebex.ui.view;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.SpannableString;

import java.util.List;

/**
 * Supplies the items and the drawing for the grid view.
 */
public abstract interface PageProvider {
	public abstract SpannableString getSpannedTitle(int paramInt);
	
	public abstract List getItems();

	public abstract void prefetchRange(int paramInt1, int paramInt2,
			int paramInt3);

	/**
	 * EdgeScrollRunnable passes half-open ranges, with true for the current selection and false
	 * for a selection it replaces.
	 */
	public abstract void loadRange(int paramInt1, int paramInt2,
			boolean paramBoolean);

	public abstract void drawItem(int paramInt, Canvas paramCanvas,
			RectF paramRectF);

	public abstract void bindItem(int paramInt, GridItem paramGridItem);

	public abstract void drawSelected(Canvas paramCanvas, GridItem paramGridItem,
			RectF paramRectF, float paramFloat);

	public abstract int getCount();

	public abstract void onItemClick(int paramInt);

	public abstract void drawFocused(Canvas paramCanvas, GridItem paramGridItem,
			RectF paramRectF, float paramFloat);

	/**
	 * A long press on an item outside multi-select.
	 */
	public abstract void onItemLongClick(int paramInt);
}
