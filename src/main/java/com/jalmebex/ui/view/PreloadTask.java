/*
 * Asks the grid to load one page of items beyond the visible range in the scroll direction. It
 * first waits until zoomRect is null and the scroller is finished, retrying when the animation
 * should end or after 300 ms.
 */
package com.jalmebex.ui.view;

class PreloadTask implements Runnable {
	final ImageGridView gridView;
	
	PreloadTask(ImageGridView gridView) {
		this.gridView = gridView;
	}
	
	@Override
	public void run() {
		if (gridView.zoomRect == null && gridView.scroller.isFinished()) {
			final boolean down = gridView.scrollDelta >= 0;
			final int pageCount = gridView.lastVisible - gridView.firstVisible;
			
			// With items 20 to 32 visible and 40 items in all, a forward scroll gives [32, 40) and
			// a backward scroll gives [8, 20).
			final int start = Math.max(down ? gridView.lastVisible : (gridView.firstVisible - pageCount), 0);
			final int end = Math.min(down ? (gridView.lastVisible + pageCount) : gridView.firstVisible, gridView.getCount());
			
			// One page beyond the visible range in the scroll direction
			gridView.notifyVisibleRange(start, end, false);
		} else {
			long retry = gridView.animEndTime - System.currentTimeMillis();
			
			gridView.postDelayed(this, retry <= 0 ? 300 : retry);
		}
	}
}
