/*
 * Turns vertical swipes into SwipeCallback calls. It sums scroll distance from each down event,
 * then checks that sum and the fling velocity against SwipeTouchListener's static thresholds.
 */
package com.jalmebex.ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
	private float totalScroll;
	
	final SwipeTouchListener owner;
	
	SwipeGestureListener(SwipeTouchListener owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		totalScroll = 0;
		return true;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// GestureDetector reports scroll distance as previous minus current position, so upward
		// movement gives a positive total and a negative velocity. For example, 200 pixels up
		// flung at -1500 px/s is forward, and the mirror case is back.
		if (totalScroll > SwipeTouchListener.distanceThreshold && velocityY < -SwipeTouchListener.velocityThreshold) {
			if (owner.callback != null)
				owner.callback.onSwipeForward(owner.view);
		} else if (totalScroll < -SwipeTouchListener.distanceThreshold && velocityY > SwipeTouchListener.velocityThreshold
				&& owner.callback != null)
			owner.callback.onSwipeBack(owner.view);
		return super.onFling(e1, e2, velocityX, velocityY);
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		totalScroll = totalScroll + distanceY;
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
}
