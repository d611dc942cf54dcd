package com.jalmebex.ui.view;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Selection ranges are start inclusive and end exclusive; callers pass max + 1 or count as the
 * end.
 */
public interface GridDataSource {

	void drawItemExtras(Canvas canvas, ItemHolder item, RectF targetRect, float alpha);

	void drawItem(Canvas canvas, ItemHolder item, RectF targetRect, float alpha);

	int getCount();

	void onItemAction(int index);

	void onItemClick(int index); // Called when an item is clicked

	String getLabel(int index);

	void bindItem(int index, ItemHolder item);

	void toggleSelection(int index);

	void updateRange(int index, int start, int end);

	void setSelected(int start, int end, boolean selected); // sets the selection state of a range

	/**
	 * Draws an indicator for a data item
	 * @param index index of the data item
	 * @param canvas canvas to draw on
	 * @param region rectangular region to draw in
	 */
	void drawIndicator(int index, Canvas canvas, RectF region);

}
