/*
 * Scrolls a ZoomableView's content by a fixed distance over an animation, marking the owner as
 * scrolling until onEnd, and runs an optional action when finished.
 */
package com.jalmebex.ui.view;

import android.view.View;
import android.view.animation.Interpolator;

class OffsetAnimator extends AlphaAnimator {
	final float distanceX;
	final float distanceY;
    final ZoomableView owner;
    final Runnable endAction;
    private float lastX = 0;
    private float lastY = 0;
    
	OffsetAnimator(ZoomableView owner, View view, 
			Interpolator interpolator, 
			float distanceX, 
			float distanceY, 
			Runnable endAction) {
		super(view, interpolator);
		this.owner = owner;
		this.distanceX = distanceX;
		this.distanceY = distanceY;
		this.endAction = endAction;
	}
	
	@Override
	public void onStart() {
		owner.scrolling = true;
	}
	
	@Override
	public void onUpdate(float cur) {
		// Only the change since the last frame is applied, e.g. distance 100 at 0.3 and then 0.5
		// moves 30 and then 20, so the total is the full distance.
		float x = distanceX * cur;
		float y = distanceY * cur;
		owner.offsetBy(x - lastX, y - lastY);
		lastX = x;
		lastY = y;
	}
	
	@Override
	public void onEnd() {
    	owner.animator = null;
    	owner.scrolling = false;
    	owner.onScrollEnd();
    	owner.invalidate();
	}
	
	@Override
	public void onFinish() {
		super.onFinish();
		if (endAction != null) {
			endAction.run();
		}
	}
}
