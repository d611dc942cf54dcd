/*
 * Dismisses the owner's popup on a touch outside it, and returns false so the event is not
 * consumed and the popup window still handles it.
 */
package com.jalmebex.ui.view;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {
	final PopupHelper owner;
	
	PopupTouchListener(PopupHelper owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
			owner.popupWindow.dismiss();
		return false;
	}
}
