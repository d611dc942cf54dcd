/*
 * Animation that only uses the animation clock to drive the grid's animProgress linearly from from
 * to from + delta.
 */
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

	OffsetAnimation(ImageNavigationGridView view,
			float from, float delta) {
		this.view = view;
		this.from = from;
		this.delta = delta;
	}

	protected void applyTransformation(float progress,
			Transformation transformation) {
		// Example: from 1 and delta -1 at progress 0.25 give 0.75.
		this.view.animProgress = (this.from + progress * this.delta);
		transformation.setTransformationType(Transformation.TYPE_IDENTITY);
	}

	/**
	 * False because the transform stays identity, so the view's bounds never change.
	 */
	public boolean willChangeBounds() {
		return false;
	}
}
