/*
 * Runnable that clears the grid view's selection when run, passing false alongside it.
 */
package com.jalmebex.ui.view;

class SelectTask implements Runnable {
	final ImageGridView gridView;
	
	SelectTask(ImageGridView gridView) {
		this.gridView = gridView;
	}
	
	@Override
	public void run() {
		// -1 means no selected item.
		gridView.setSelectedIndex(-1, false);
	}
}
