/*
 * On dismissal, restores full window opacity if the popup dims its background, then reports the
 * popup's type to its state listener.
 */
package com.jalmebex.ui.view;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final BasePopup popup;
	
	PopupDismissListener(BasePopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void onDismiss() {
		if (popup.shouldDimBackground())
			popup.setWindowAlpha(1.0f);
		if (popup.listener != null)
			popup.listener.onDismiss(popup.getPopupType());
	}
}
