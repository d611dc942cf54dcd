/*
 * A RectScaleAnimation that also drives the grid's zoomProgress, so the zoom level moves together
 * with the rectangle.
 */
package com.jalmebex.ui.view;

import android.graphics.RectF;
import android.view.animation.Transformation;

class ScaleTransitionAnimation extends RectScaleAnimation {
	final ImageGridView gridView;
	final float fromZoom;
	final float zoomDelta;
	
	/**
	 * fade, forward and both rects pass unchanged to RectScaleAnimation; zoomDelta is the total
	 * change over the run.
	 */
	ScaleTransitionAnimation(ImageGridView gridView, boolean fade, boolean forward, RectF fromRect,
			RectF toRect, float fromZoom, float zoomDelta) {
		super(fade, forward, fromRect, toRect);
		this.gridView = gridView;
		this.fromZoom = fromZoom;
		this.zoomDelta = zoomDelta;
	}

	@Override
	protected void applyTransformation(float t, Transformation trans) {
		// Alongside the rect transition, zoomProgress runs from fromZoom to fromZoom +
		// zoomDelta.
		gridView.zoomProgress = fromZoom + zoomDelta * t;
		super.applyTransformation(t, trans);
	}
}
