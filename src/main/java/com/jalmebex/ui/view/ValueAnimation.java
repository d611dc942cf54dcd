/*
 * Animation that only interpolates the grid's zoomProgress from fromValue to fromValue + delta. It
 * applies an identity transformation and reports no bounds change, so the view itself is neither
 * moved nor resized.
 */
package com.jalmebex.ui.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ValueAnimation extends Animation {
	final ImageGridView gridView;
	final float fromValue;
	final float delta;
	
	ValueAnimation(ImageGridView gridView, float fromValue, float delta) {
		super();
		this.gridView = gridView;
		this.fromValue = fromValue;
		this.delta = delta;
	}

	@Override
	protected void applyTransformation(float t, Transformation trans) {
		gridView.zoomProgress = fromValue + this.delta * t;
		trans.setTransformationType(Transformation.TYPE_IDENTITY);
	}

	@Override
	public boolean willChangeBounds() {
		return false;
	}
	
}
