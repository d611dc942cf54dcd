package com.jalmebex.ui.view;

import android.view.View;

/**
 * With multiSelect, two long clicks select the block between them; otherwise a long click toggles
 * one item.
 */
class ItemLongClickListener implements View.OnLongClickListener {
	
	final ImageGridView gridView;
	
	ItemLongClickListener(ImageGridView gridView) {
		this.gridView = gridView;
	}
	
	@Override
	public boolean onLongClick(View view) {
		final int index = gridView.selectedIndex;
		final int count = gridView.adapter != null ? gridView.getCount() : 0;
		if (gridView.adapter != null && gridView.isShown() && index >= 0
				&& index < count) {
			if (gridView.multiSelect) {
				// Record the selection range
				if (index < gridView.pendingMinIndex)
					gridView.pendingMinIndex = index;
				if (index > gridView.pendingMaxIndex)
					gridView.pendingMaxIndex = index;

				if (gridView.pendingMinIndex <= gridView.pendingMaxIndex) {
					// Example: a long click on 5 gives min = max = 5 and selects [5, 6). A later
					// one on 9 raises max and selects [5, 10). The end is clamped to count.
					final int start = Math.max(gridView.pendingMinIndex, 0);
					final int end = Math.min(
							gridView.pendingMaxIndex + 1, count);
					// Update selection state in a block mode
					gridView.adapter.updateRange(start, end, true);
				}
				// Reset the pending range once a range was applied
				if (gridView.pendingMinIndex < gridView.pendingMaxIndex) {
					// Resets to empty sentinels only after a range wider than one item, so a
					// single long click stays as the anchor.
					gridView.pendingMinIndex = Integer.MAX_VALUE;
					gridView.pendingMaxIndex = Integer.MIN_VALUE;
				}
			} else {
				// Anchors a later multi-select range at this item.
				gridView.pendingMinIndex = gridView.pendingMaxIndex = index;
				// Update selection state for single item
				gridView.adapter.startSelection(index);
			}
		}
		// Consume click event
		return true;
	}
}
