/*
 * Handles a long press on the navigation grid's selected item. Outside multi-select it records the
 * item as the anchor and calls onItemLongClick. In multi-select it loads a selected range between
 * the stored anchor and the pressed index, with dragMin and dragMax holding that anchor between
 * presses.
 */
package com.jalmebex.ui.view;

import android.view.View;

class NavItemLongClickListener implements View.OnLongClickListener {
	
	final ImageNavigationGridView navigationGridView;
	
	NavItemLongClickListener(ImageNavigationGridView navigationGridView) {
		this.navigationGridView = navigationGridView;
	}
	
	@Override
	public boolean onLongClick(View view) {
		final int index = navigationGridView.selectedIndex;
		final int count = navigationGridView.adapter != null ? navigationGridView.getCount() : 0;
		if (navigationGridView.adapter != null && navigationGridView.isShown() && index >= 0
				&& index < count) {
			if (navigationGridView.multiSelect) {
				// Record the selection range
				if (index < navigationGridView.dragMin)
					navigationGridView.dragMin = index;
				if (index > navigationGridView.dragMax)
					navigationGridView.dragMax = index;

				// Example: anchor 3 from an earlier press plus a press on 7 gives loadRange(3, 8,
				// true), clamped to [0, count); the range then resets to the empty sentinels.
				if (navigationGridView.dragMin <= navigationGridView.dragMax) {
					final int start = Math.max(navigationGridView.dragMin, 0);
					final int end = Math.min(
							navigationGridView.dragMax + 1, count);
					// Update selection state in a block mode
					navigationGridView.adapter.loadRange(start, end, true);
				}
				// Reset the pending range once a range was applied
				if (navigationGridView.dragMin < navigationGridView.dragMax) {
					navigationGridView.dragMin = Integer.MAX_VALUE;
					navigationGridView.dragMax = Integer.MIN_VALUE;
				}
			} else {
				navigationGridView.dragMin = navigationGridView.dragMax = index;
				// Update selection state for single item
				navigationGridView.adapter.onItemLongClick(index);
			}
		}
		// Consume click event
		return true;
	}
}
