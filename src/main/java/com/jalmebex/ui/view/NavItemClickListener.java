package com.jalmebex.ui.view;

import android.view.View;

class NavItemClickListener implements View.OnClickListener {
	
	final ImageNavigationGridView navigationGridView;
	
	NavItemClickListener(ImageNavigationGridView navigationGridView) {
		this.navigationGridView = navigationGridView;
	}
	
	@Override
	public void onClick(View view) {
		// The reset is scheduled for any selected index. The bounds use adapter.getCount, so
		// an index left stale after the data shrank raises no click.
		final int index = navigationGridView.selectedIndex;
		// Delay auto select end task
		if (index != -1) {
			navigationGridView.postDelayed(navigationGridView.navSelectionTask, navigationGridView.resetDelay);
		}
		// Validate data source references
		if (navigationGridView.adapter != null && navigationGridView.isShown() && index >= 0
				&& index < navigationGridView.adapter.getCount()) {
			// Raise click event
			navigationGridView.adapter.onItemClick(index);
		}
	}
}
