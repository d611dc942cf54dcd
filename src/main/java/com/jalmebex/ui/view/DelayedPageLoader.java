/*
 * Runnable that waits until the grid's animation and scroller are idle, then loads thumbnails for
 * one page beyond the visible range in the scroll direction.
 */
package com.jalmebex.ui.view;

class DelayedPageLoader implements Runnable {
	final ImageNavigationGridView view;

	DelayedPageLoader(ImageNavigationGridView view) {
		this.view = view;
	}

	public void run() {
		if ((this.view.animRect != null) || (!this.view.scroller.isFinished())) {
			// Re-posts itself for the time left until animEndTime, or after 300 ms once that time
			// has passed.
			long delay = this.view.animEndTime - System.currentTimeMillis();
			this.view.postDelayed(this, delay > 0L ? delay : 300L);
		} else {
			// Load one page ahead in the scroll direction
			boolean forward = this.view.scrollDelta >= 0;
			// Example: visible 20..30 gives pageSize 10; forward loads 30..40, backward 10..20,
			// clamped to 0 and getCount().
			int pageSize = this.view.lastVisible - this.view.firstVisible;
			int start = Math.max(forward ? this.view.lastVisible : this.view.firstVisible - pageSize, 0);
			int end = Math.min(forward ? pageSize + this.view.lastVisible : this.view.firstVisible,
					this.view.getCount());
			this.view.loadThumbnails(start, end, false);
		}
	}
}
