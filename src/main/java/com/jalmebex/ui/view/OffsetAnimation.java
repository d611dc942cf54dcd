package com.jalmebex.ui.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Drives view.animProgress from the animation clock; the view itself gets an identity
 * transform.
 */
class OffsetAnimation extends Animation {
	final ImageNavigationGridView view;
	final float delta;
	final float from;

	OffsetAnimation(ImageNavigationGridView paramImageNavigationGridView,
			float paramFloat1, float paramFloat2) {
		this.view = paramImageNavigationGridView;
		this.from = paramFloat1;
		this.delta = paramFloat2;
	}

	protected void applyTransformation(float paramFloat,
			Transformation paramTransformation) {
		// Example: from 100 and delta -100 give 50 at t 0.5.
		this.view.animProgress = (this.from + paramFloat * this.delta);
		paramTransformation.setTransformationType(Transformation.TYPE_IDENTITY);
	}

	public boolean willChangeBounds() {
		return false;
	}
}
