/*
 * Runs once per frame while the grid is pressed and shown, auto-scrolling when the finger nears
 * the top or bottom edge and extending the drag selection from selectedIndex to the item under the
 * finger. The selection is kept as a half-open range in moveIndex and releaseIndex, and each run
 * compares it with the new range to decide what to clear and what to set through the adapter.
 */
package com.jalmebex.ui.view;

class DragSelectTask implements Runnable {
	final ImageGridView gridView;
	
	DragSelectTask(ImageGridView gridView) {
		this.gridView = gridView;
	}
	
	@Override
	public void run() {
		if (gridView.isPressed() && gridView.isShown()) {
			final int scrollTop = gridView.getScrollY();
			final int scrollRange = gridView.getScrollRangeY();
			final int height = gridView.getHeight();
			final float scroll = 8 * gridView.density;
			final float gap = 64 * gridView.density;
			final float topGap = gap + gridView.getPaddingTop();
			final float bottomGap = gap + gridView.getPaddingBottom();
			// Scrolling up needs the finger both above its down point and inside the top band;
			// with density 2 and no padding, gap is 128 and scroll is 16, so lastY 64 scrolls
			// round(64 / 128 * 16) = 8 px, never past scrollTop.
			if (gridView.lastY < gridView.downY && gridView.lastY < topGap) {
				final int distance = Math.round((topGap - gridView.lastY) / gap * scroll);
				gridView.scrollBy(0, -Math.min(distance, scrollTop));
			} else if (gridView.lastY > gridView.downY && gridView.lastY > height - bottomGap) {
				final int distance = Math.round((gridView.lastY - (height - bottomGap)) / gap * scroll);
				gridView.scrollBy(0, Math.min(distance, scrollRange - scrollTop));
			}

			final int newIndex = gridView.pointToIndex(gridView.lastX, gridView.lastY);
			if (newIndex != -1) {
				final int minMax[] = new int[2];
				// Example: anchor 5 and finger on 8 give [5, 9); finger on 2 gives [2, 5).
				if (newIndex >= gridView.selectedIndex) {
					minMax[0] = gridView.selectedIndex;
					minMax[1] = newIndex + 1;
				} else {
					minMax[0] = newIndex;
					minMax[1] = gridView.selectedIndex;
				}
				// Update selection flag
				if (gridView.adapter != null && gridView.isShown()) {
					// A stored range wider than one item is cleared before the new one is set, but
					// only if either bound changed.
					final boolean hasInverted = Math.abs(gridView.moveIndex - gridView.releaseIndex) > 1;
					// Reset flags for index moving out of boundary
					if (hasInverted && (gridView.moveIndex != minMax[0] || gridView.releaseIndex != minMax[1]))
						gridView.adapter.updateRange(gridView.moveIndex, gridView.releaseIndex, false);
					// Set flags for index moving into boundary
					if (!hasInverted || gridView.moveIndex != minMax[0] || gridView.releaseIndex != minMax[1])
						gridView.adapter.updateRange(minMax[0], minMax[1], true);
				}
				gridView.moveIndex = minMax[0];
				gridView.releaseIndex = minMax[1];
			}
			// Reposting keeps the loop alive; it stops on the first frame the view is no longer
			// pressed or shown.
			gridView.postFrame(this);
		}
	}
}
