/*
 * Per-frame drag loop for the grid. While the view is pressed and shown, it scrolls when the
 * finger nears the top or bottom edge and extends the selection from selectedIndex to the item
 * under the finger. It asks the adapter to reload the ranges that changed, then re-posts itself
 * for the next animation frame.
 */
package com.jalmebex.ui.view;

class EdgeScrollRunnable implements Runnable {
	final ImageNavigationGridView view;

	EdgeScrollRunnable(ImageNavigationGridView view) {
		this.view = view;
	}

	public void run() {
		// Returning here without re-posting is what ends the loop.
		if ((!this.view.isPressed()) || (!this.view.isShown()))
			return;
		int scrollY = this.view.getScrollY();
		int scrollRange = this.view.getScrollRangeY();
		int height = this.view.getHeight();
		float maxStep = 8.0F * this.view.density;
		float zoneSize = 64.0F * this.view.density;
		float topZone = zoneSize + this.view.getPaddingTop();
		float bottomZone = zoneSize + this.view.getPaddingBottom();
		int step;
		// Auto-scroll while the drag is near the top or bottom edge
		if ((this.view.lastY < this.view.startY) && (this.view.lastY < topZone)) {
			// Speed grows with depth into the zone and is clamped to scrollY so the scroll stops
			// at 0; e.g. density 2 gives a 128 px zone and a 16 px max step, so lastY 64 with no
			// top padding scrolls 8 px.
			step = Math
					.min(Math.round((topZone - this.view.lastY) / zoneSize * maxStep), scrollY);
			this.view.scrollBy(0, -step);
		} else if ((this.view.lastY > this.view.startY)
				&& (this.view.lastY > height - bottomZone)) {
			// Clamped to the remaining range scrollRange - scrollY, so the scroll never passes the end.
			step = Math
					.min(Math.round((this.view.lastY - (height - bottomZone))
							/ zoneSize * maxStep), scrollRange - scrollY);
			this.view.scrollBy(0, step);
		}
		int index = this.view.indexAt(this.view.lastX,
				this.view.lastY);
		if (index != -1) {
			int end;
			int start;
			// End is exclusive: with selected 5, a finger on 8 gives 5..9 and a finger on 2 gives
			// 2..5.
			if (index >= this.view.selectedIndex) {
				start = this.view.selectedIndex;
				end = index + 1;
			} else {
				end = this.view.selectedIndex;
				start = index;
			}
			if ((this.view.adapter != null) && (this.view.isShown())) {
				// An old range wider than one item is first cleared with select false; the new
				// range is then marked whenever it changed or the old one was cleared.
				boolean spanned = Math.abs(this.view.dragStart
						- this.view.dragEnd) > 1;
				if (spanned)
					this.view.adapter.loadRange(this.view.dragStart, this.view.dragEnd, false);
				if ((spanned) || (this.view.dragStart != start)
						|| (this.view.dragEnd != end))
					this.view.adapter.loadRange(start, end, true);
			}
			this.view.dragStart = start;
			this.view.dragEnd = end;
		}
		this.view.postOnAnimationCompat(this);
	}
}
