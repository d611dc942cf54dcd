/*
 * Runnable that calls requestLayout on the list view, so a layout pass can be posted to run later.
 */
package com.jalmebex.ui.view;

class LayoutRequester implements Runnable {
	
	final HorizontalListView listView;
	
	LayoutRequester(HorizontalListView hlv) {
		this.listView = hlv;
	}
	
	@Override
	public void run() {
		listView.requestLayout();
	}
}
