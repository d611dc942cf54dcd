/*
 * Receives the forward and back swipes detected on a view.
 */
package com.jalmebex.ui.view;

import android.view.View;

public interface SwipeCallback {
	void onSwipeForward(View v);
	void onSwipeBack(View v);
}
