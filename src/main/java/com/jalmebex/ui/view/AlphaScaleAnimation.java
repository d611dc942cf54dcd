/*
 * Scales a view about a fixed pivot from startScale by scaleRange over the animation, and uses the
 * current scale as its alpha as well; e.g. start 0.5 with range 0.5 gives scale and alpha 0.75 at
 * the midpoint.
 */
package com.jalmebex.ui.view;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class AlphaScaleAnimation extends Animation {
	final float startScale;
	final float scaleRange;
	final float pivotX;
	final float pivotY;
	AlphaScaleAnimation(float startScale, float scaleRange, float pivotX, float pivotY) {
		this.startScale = startScale;
		this.scaleRange = scaleRange;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}
	
	@Override
	public boolean willChangeBounds() {
		return false;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        float scale = startScale + scaleRange * interpolatedTime;
        matrix.setScale(scale, scale, pivotX, pivotY);
        t.setAlpha(scale);
	}

}
