/*
 * RectScaleAnimation that, on each frame, also sets the grid's animProgress to start + progress *
 * delta before the rect scaling runs.
 */
package com.jalmebex.ui.view;

import android.graphics.RectF;
import android.view.animation.Transformation;

class OffsetRectAnimation extends RectScaleAnimation {
	final ImageNavigationGridView view;
	final float delta;
	final float start;

	OffsetRectAnimation(ImageNavigationGridView view,
			boolean zoomIn, boolean fade,
			RectF baseRect, RectF viewRect, float start,
			float delta) {
		super(zoomIn, fade, baseRect, viewRect);
		this.view = view;
		this.start = start;
		this.delta = delta;
	}

	protected void applyTransformation(float progress,
			Transformation transformation) {
		// Set before super so the progress value and the rect transform come from the same frame's
		// progress.
		this.view.animProgress = (this.start + progress * this.delta);
		super.applyTransformation(progress, transformation);
	}
}
