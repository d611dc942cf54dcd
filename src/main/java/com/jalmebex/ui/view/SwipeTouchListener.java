/*
 * Feeds each touch event on a view to a gesture detector that reports swipes to the callback.
 * Returning false leaves the event unconsumed, so the view still handles it.
 */
package com.jalmebex.ui.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener{
	static int velocityThreshold = 1000;
	static int distanceThreshold = 150;
	GestureDetector detector;
	SwipeCallback callback;
	View view;
	public SwipeTouchListener(Context context, View v, SwipeCallback cb) {
		detector = new GestureDetector(context, new SwipeGestureListener(this));
		view = v;
		callback = cb;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		detector.onTouchEvent(event);
		return false;
	}
}
