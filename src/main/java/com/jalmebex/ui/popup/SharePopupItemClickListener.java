/*
 * Forwards grid taps to SharePopup.handleItemClick. The position indexes the same items list that
 * the adapter shows.
 */
package com.jalmebex.ui.popup;

import android.view.View;
import android.widget.AdapterView;

class SharePopupItemClickListener implements AdapterView.OnItemClickListener {
	final SharePopup popup;
	SharePopupItemClickListener(SharePopup popup) {
		this.popup = popup;
	}
	@Override
	public void onItemClick(AdapterView a, View v, int position, long id) {
		popup.handleItemClick(position);
	}
}
