/*
 * Slides a view horizontally by distance. With reverse it moves from distance to the right into
 * place; otherwise it moves from place to distance to the left. E.g. distance 500 at 0.4 gives 300
 * or -200.
 */
package com.jalmebex.ui.view;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class SlideAnimation extends Animation {
	final boolean reverse;
	final int distance;

	SlideAnimation(boolean reverse, int distance) {
		this.reverse = reverse;
		this.distance = distance;
	}

	@Override
	public boolean willChangeBounds() {
		return false;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float dx = reverse ? (1.0f - interpolatedTime) : -interpolatedTime;
		Matrix matrix = t.getMatrix();
		matrix.setTranslate(dx * distance, 0);
		t.setTransformationType(Transformation.TYPE_MATRIX);
	}
}
