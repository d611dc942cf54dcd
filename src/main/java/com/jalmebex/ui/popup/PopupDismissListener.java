/*
 * Window dismiss hook for PopupBase. It undoes the background dim and forwards onDismissed to the
 * popup's listener when one is set.
 */
package com.jalmebex.ui.popup;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final PopupBase popup;
	PopupDismissListener(PopupBase popup) {
		this.popup = popup;
	}
	public void onDismiss() {
		if (popup.isDimBackground()) {
			popup.setWindowAlpha(1f);
		}
		if (popup.listener != null) {
			popup.listener.onDismissed();
		}
	}
}
