package com.jalmebex.ui.view;

class EdgeScrollRunnable implements Runnable {
	final ImageNavigationGridView view;

	EdgeScrollRunnable(ImageNavigationGridView paramImageNavigationGridView) {
		this.view = paramImageNavigationGridView;
	}

	public void run() {
		// Stops re-posting itself once the press ends or the view is hidden.
		if ((!this.view.isPressed()) || (!this.view.isShown()))
			return;
		int i = this.view.getScrollY();
		int j = this.view.getScrollRangeY();
		int k = this.view.getHeight();
		// Each zone is 64 dp plus padding, and the speed grows with depth into the zone up to 8 dp
		// per frame.
		float f1 = 8.0F * this.view.density;
		float f2 = 64.0F * this.view.density;
		float f3 = f2 + this.view.getPaddingTop();
		float f4 = f2 + this.view.getPaddingBottom();
		int m;
		// Auto-scroll while the drag is near the top or bottom edge
		if ((this.view.lastY < this.view.startY) && (this.view.lastY < f3)) {
			// Example at density 2: touchY 32 with no padding gives (128-32)/128*16 = 12 px,
			// clamped so scrollY never drops below 0.
			m = Math
					.min(Math.round((f3 - this.view.lastY) / f2 * f1), i);
			this.view.scrollBy(0, -m);
		} else if ((this.view.lastY > this.view.startY)
				&& (this.view.lastY > k - f4)) {
			// Clamped to the remaining range j - i, so the scroll never passes the end.
			m = Math
					.min(Math.round((this.view.lastY - (k - f4))
							/ f2 * f1), j - i);
			this.view.scrollBy(0, m);
		}
		int n = this.view.indexAt(this.view.lastX,
				this.view.lastY);
		// -1 means no cell is under the touch point, and the selection keeps its last range.
		if (n != -1) {
			int i1;
			int i2;
			// The selection is a half-open range: anchor 5 and touch 8 give [5, 9).
			if (n >= this.view.selectedIndex) {
				i2 = this.view.selectedIndex;
				i1 = n + 1;
			} else {
				i1 = this.view.selectedIndex;
				i2 = n;
			}
			if ((this.view.adapter != null) && (this.view.isShown())) {
				// An old range spanning more than one cell is reloaded with false before the new
				// one with true. An unchanged one-cell range loads nothing.
				boolean bool = Math.abs(this.view.dragStart
						- this.view.dragEnd) > 1;
				if (bool)
					this.view.adapter.loadRange(this.view.dragStart, this.view.dragEnd, false);
				if ((bool) || (this.view.dragStart != i2)
						|| (this.view.dragEnd != i1))
					this.view.adapter.loadRange(i2, i1, true);
			}
			this.view.dragStart = i2;
			this.view.dragEnd = i1;
		}
		// Runs once per animation frame while the drag lasts.
		this.view.postOnAnimationCompat(this);
	}
}
