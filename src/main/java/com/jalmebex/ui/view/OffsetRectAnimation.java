package com.jalmebex.ui.view;

import android.graphics.RectF;
import android.view.animation.Transformation;

/**
 * Adds the same offset interpolation to a RectScaleAnimation; the flags and both rects go straight
 * to the superclass.
 */
class OffsetRectAnimation extends RectScaleAnimation {
	final ImageNavigationGridView view;
	final float delta;
	final float start;

	OffsetRectAnimation(ImageNavigationGridView paramImageNavigationGridView,
			boolean paramBoolean1, boolean paramBoolean2,
			RectF paramRectF1, RectF paramRectF2, float paramFloat1,
			float paramFloat2) {
		super(paramBoolean1, paramBoolean2, paramRectF1, paramRectF2);
		this.view = paramImageNavigationGridView;
		this.start = paramFloat1;
		this.delta = paramFloat2;
	}

	protected void applyTransformation(float paramFloat,
			Transformation paramTransformation) {
		// The offset is written before the superclass applies its own transformation for this
		// frame.
		this.view.animProgress = (this.start + paramFloat * this.delta);
		super.applyTransformation(paramFloat, paramTransformation);
	}
}
