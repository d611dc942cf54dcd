package com.jalmebex.ui.backup.loading;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the owner rather than a copied flag, so touchBlocking is read at each touch.
 */
class LoadingTouchListener implements View.OnTouchListener{
	final LoadingView owner;
	
	LoadingTouchListener(LoadingView view) {
		owner = view;
	}
	
	// consumes touches while the loading view blocks them
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return owner.touchBlocking;
	}	
}
