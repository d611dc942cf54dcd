/*
 * Receives share-target query results. It replaces SharePopup's item list, refreshes the adapter,
 * then posts showAnchored to the main thread.
 */
package com.jalmebex.ui.popup;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.jalmebex.models.ResultCallback;

import java.util.List;

class ShareLoadCallback implements ResultCallback {
	final SharePopup popup;
	final boolean animate;
	final View view;
	ShareLoadCallback(SharePopup popup, boolean animate, View view) {
		this.popup = popup;
		this.animate = animate;
		this.view = view;
	}
	@Override
	public void onResult(List infoList) {
		popup.items.clear();
		popup.items.addAll(infoList);
		if (popup.adapter != null)
			popup.adapter.notifyDataSetChanged();
		// Uses an 80 ms delay when the popup was open before the reload; otherwise it shows at
		// once.
		long delay = 0L;
		if (animate) {
			delay = 80L;
		}
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new ShareLoadRunnable(this), delay);
	}
}
