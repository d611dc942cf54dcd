/*
 * Posted after a click; it clears the navigation grid's selection by selecting index -1.
 */
package com.jalmebex.ui.view;

class NavSelectionTask implements Runnable {
	final ImageNavigationGridView navigationGridView;
	
	NavSelectionTask(ImageNavigationGridView navigationGridView) {
		this.navigationGridView = navigationGridView;
	}
	
	@Override
	public void run() {
		navigationGridView.selectIndex(-1, false);
	}
}
