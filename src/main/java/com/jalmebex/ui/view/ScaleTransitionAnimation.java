package com.jalmebex.ui.view;

import android.graphics.RectF;
import android.view.animation.Transformation;

class ScaleTransitionAnimation extends RectScaleAnimation {
	final ImageGridView gridView;
	final float fromScale2;
	final float scaleDelta2;
	
	ScaleTransitionAnimation(ImageGridView gridView, boolean fade, boolean forward, RectF fromRect,
			RectF toRect, float fromScale2, float scaleDelta2) {
		super(fade, forward, fromRect, toRect);
		this.gridView = gridView;
		this.fromScale2 = fromScale2;
		this.scaleDelta2 = scaleDelta2;
	}

	@Override
	protected void applyTransformation(float t, Transformation trans) {
		// Alongside the rect transition, zoomProgress runs from fromScale2 to fromScale2 +
		// scaleDelta2.
		gridView.zoomProgress = fromScale2 + scaleDelta2 * t;
		super.applyTransformation(t, trans);
	}
}
