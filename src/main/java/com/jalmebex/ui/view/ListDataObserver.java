/*
 * Forwards adapter data events to HorizontalListView. A change only sets dataChanged under the
 * view's lock, while an invalidation resets the view; both then redraw and request layout.
 */
package com.jalmebex.ui.view;

import android.database.DataSetObserver;

class ListDataObserver extends DataSetObserver {
	
	final HorizontalListView listView;
	
	ListDataObserver(HorizontalListView hlv) {
		super();
		listView = hlv;
	}

	@Override
	public void onChanged() {
		synchronized (listView) {
			listView.dataChanged = true;
		}
		listView.invalidate();
		listView.requestLayout();
	}

	@Override
	public void onInvalidated() {
		listView.reset();
		listView.invalidate();
		listView.requestLayout();
	}

}
