package com.jalmebex.ui.view;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Selection ranges are start inclusive and end exclusive; callers pass max + 1 or count as the
 * end.
 */
public interface GridDataSource {

	int getCount();

	String getItemTitle(int index);

	/**
	 * Loads the thumbnails of [start, end); direction is positive when the view scrolls forward.
	 */
	void preloadRange(int start, int end, int direction);

	void updateRange(int start, int end, boolean selected); // sets the selection state of a range

	void drawItem(int index, Canvas canvas, RectF region);

	void bindItem(int index, ItemHolder item);

	void drawOverlay(Canvas canvas, ItemHolder item, RectF targetRect, float alpha);

	void drawSelection(Canvas canvas, ItemHolder item, RectF targetRect, float alpha);

	void onItemClick(int index); // Called when an item is clicked

	/**
	 * The finger rests on an item, before it is known to be a tap or a long press.
	 */
	void onItemSelected(int index);

	default void onItemPressed(int index) {
		onItemSelected(index);
	}

	/**
	 * A long press on an item outside multi-select.
	 */
	void startSelection(int index);
}
