/*
 * Calls the popup's onBack on back-key release. It returns false, so the key event still reaches
 * the default handling.
 */
package com.jalmebex.ui.popup;

import android.view.KeyEvent;
import android.view.View;

class PopupKeyListener implements View.OnKeyListener {
	final PopupBase popup;
	PopupKeyListener(PopupBase popup) {
		this.popup = popup;
	}
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
            	popup.onBack();
            }
		}
        return false;
	}
}
