/*
 * Animates a ZoomableView's zoom from startZoom by zoomDelta about a fixed pivot, committing the
 * transform on each frame and setting the owner's zooming flag while running.
 */
package com.jalmebex.ui.view;

import android.view.View;
import android.view.animation.Interpolator;

class ZoomAnimator extends AlphaAnimator {
	final float startZoom;
	final float zoomDelta;
	final float pivotX;
	final float pivotY;
	final float endZoom;
    final ZoomableView owner;

	ZoomAnimator(ZoomableView owner, View view, 
			Interpolator interpolator, 
			float startZoom, 
			float delta, 
			float zoomX, 
			float zoomY, 
			float endZoom) {
		super(view, interpolator);
		this.owner = owner;
		this.startZoom = startZoom;
		this.zoomDelta = delta;
		this.pivotX = zoomX;
		this.pivotY = zoomY;
		this.endZoom = endZoom;
	}
	
	@Override
	public void onStart() {
    	owner.zooming = true;
	}
	
	@Override
	public void onUpdate(float cur) {
		float zoom = startZoom + this.zoomDelta * cur;
		owner.zoomTo(zoom, pivotX, pivotY);
		owner.commitTransform(0);
	}
	
	@Override
	public void onEnd() {
    	owner.animator = null;
    	owner.zooming = false;
    	// Ends exactly on endZoom, whatever the last frame reached, after releasing the owner's
    	// animator slot.
    	owner.zoomTo(endZoom, pivotX, pivotY);
    	owner.commitTransform(0);
	}
}
