/*
 * Handles a click on the grid's selected item. It schedules selectRunnable after resetDelay unless
 * zoomOutSelected is set, and it forwards onItemClick only when the grid is shown and the index
 * lies within the adapter's count.
 */
package com.jalmebex.ui.view;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
	final ImageGridView gridView;
	
	ItemClickListener(ImageGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public void onClick(View view) {
		final int index = gridView.selectedIndex;
		// Delay auto select end task
		if (index != -1 && gridView.zoomOutSelected == false) {
			gridView.postDelayed(gridView.selectRunnable, gridView.resetDelay);
		}
		// Validate data source references
		if (gridView.adapter != null && gridView.isShown() && index >= 0
				&& index < gridView.adapter.getCount()) {
			// Raise click event
			gridView.adapter.onItemClick(index);
		}
	}
}
