package com.jalmebex.ui.view;

class SelectionResetTask implements Runnable {
	final ImageGridView gridView;
	
	SelectionResetTask(ImageGridView gridView) {
		this.gridView = gridView;
	}
	
	@Override
	public void run() {
		// -1 means no selected item.
		gridView.setSelection(-1, false);
	}
}
