/*
 * Contract for a component that scrolls, pages and zooms, supplies item bitmaps and reports
 * whether it is animating.
 */
package com.jalmebex.ui.view;

import com.jalmebex.util.BallBitmap;

public interface ScrollController {
	boolean isAnimating();
	void scrollTo(float tx, float ty);
	void setScroll(float tx, float ty);
	void setPage(int page);
	void setZoom(float zoom, boolean current);
	boolean isItemSelected(int index);
	BallBitmap getItemView(int volume, boolean current);
}
