/*
 * Drives a fling of a ZoomableView's content with the owner's scroller. onStart launches the fling
 * from the content's current offset. Each onUpdate reads the scroller's position, clamps it when
 * overscroll is on, and moves the content by the difference. The animator ends itself once the
 * scroller stops. It sets the owner's scrolling flag while running and clears the owner's animator
 * reference at the end.
 */
package com.jalmebex.ui.view;

import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;

class BoundedFlingAnimator extends AlphaAnimator {
	final int startX;
	final int startY;
	final int maxX;
	final int maxY;
	final float xRange;
	final float yRange;
	final RectF bounds;
    final ZoomableView owner;
    private final int paddingX;
    private final int paddingY;
    private float currentX;
    private float currentY;
    
	BoundedFlingAnimator(ZoomableView owner, View view, 
			Interpolator interpolator, 
			RectF bounds,
			int startX, 
			int startY,
			int maxX,
			int maxY,
			float xRange,
			float yRange) {
		super(view, interpolator);
		// Padding is four overscroll units, e.g. a unit of 10 allows 40 pixels of overshoot.
		this.paddingX = (owner.overscrollUnit * 4);
		this.paddingY =  (owner.overscrollUnit * 4);
		this.owner = owner;
		// The scroll position is the negated top-left corner of the content bounds, so a left edge
		// at -120 is scroll x 120.
		this.currentX = -bounds.left;
		this.currentY = -bounds.top;
		this.bounds = bounds;
		this.startX = startX;
		this.startY = startY;
		this.maxX = maxX;
		this.maxY = maxY;
		this.xRange = xRange;
		this.yRange = yRange;
	}
	
	@Override
	public void onStart() {
    	owner.scrolling = true;
		if (owner.scroller.isOverScroll()) {
			owner.scroller.fling((int)currentX, (int)currentY, 
					startX, startY, 
					0, maxX, 
					0, maxY, 
					paddingX, paddingY);
		} else {
			// Without overscroll the fling range is widened by two paddings on each side, and the
			// limit is enforced by aborting in onUpdate instead.
			owner.scroller.fling((int)currentX, (int)currentY,
					startX, startY, 
					0 - 2 * paddingX, maxX + 2 * paddingX,
					0 - 2 * paddingY, maxY + 2 * paddingY,
					0, 0);
		}
	}
	
	@Override
	public void onUpdate(float cur) {
    	if (owner.scroller.computeScrollOffset()) {
    		float x = owner.scroller.getCurrX();
    		float y = owner.scroller.getCurrY();
			float minX;
			float maxX;
			float minY;
			float maxY;
    		if (owner.scroller.isOverScroll()) {
    			// A zero or negative range locks that axis at its current position.
    			minX = this.maxX > 0 ? 0 - paddingX : currentX;
    			maxX = this.maxX > 0 ? this.maxX + paddingX : currentX;
        		minY = this.maxY > 0 ? 0 - paddingY : currentY;
    			maxY = this.maxY > 0 ? this.maxY + paddingY : currentY;
    			x = x < minX ? minX : (x > maxX ? maxX : x);
				y = y < minY ? minY : (y > maxY ? maxY : y);
			}
    		// Content moves opposite to the scroll position, and only the change since the last
    		// frame is applied.
    		owner.offsetBy(currentX - x, currentY - y);
			currentX = x;
			currentY = y;
			if (!owner.scroller.isOverScroll()) {
	        	if (paddingX < bounds.left - 0 || 
	        			paddingX < xRange - bounds.right) {
	        		owner.scroller.abortAnimation();
	        	}
	        	if (bounds.top > 0 + paddingY || 
	        			paddingY < yRange - bounds.bottom) {
	        		owner.scroller.abortAnimation();
	        	}
			}
    	} else {
        	onFinish();
        	onEnd();
    	}
	}
	
	@Override
	public void onEnd() {
    	owner.animator = null;
    	owner.scrolling = false;
    	owner.onFlingEnd();
	}
	
	@Override
	public void onFinish() {
		super.onFinish();
    	owner.animator = null;
    	owner.scrolling = false;
		owner.scroller.abortAnimation();
	}
}
