/*
 * Animates a PictureView's draw matrix from a start matrix, using any mix of scale and rotation
 * about a pivot plus a translation. Each part grows linearly with progress and is applied in that
 * order on every update. When it ends it clears the view's animation flags, optionally moves the
 * images to a target index and rebases the draw matrix, runs the end action, then reports the
 * overall zoom to the scroll controller.
 */
package com.jalmebex.ui.view;

import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Interpolator;

class TransformAnimation extends AlphaAnimator {
	private final Matrix scaleMatrix;
	private final Matrix rotateMatrix;
	private final Matrix translateMatrix;
	final PictureView owner;
	final boolean scaleEnabled;
	final boolean rotateEnabled;
	final boolean translateEnabled;
	final Matrix startMatrix;
	final float startScale;
	final float pivotX;
	final float pivotY;
	final float scaleDelta;
	final float rotationDelta;
	final float translateX;
	final float translateY;
	final int targetIndex;
	final Runnable endAction;
	final float finalScale;
	
	TransformAnimation(PictureView view, View v, Interpolator interpolator, 
			boolean scale, boolean rotate, boolean translate,
			Matrix sm, float startScale, float scaleDelta,
			float px, float py, float rotationDelta, float tx, float ty,
			int targetIndex, Runnable endAction, float finalScale) {
		super(v, interpolator);
		owner = view;
		scaleEnabled = scale;
		rotateEnabled = rotate;
		translateEnabled = translate;
		this.scaleMatrix = scaleEnabled ? new Matrix() : null;
		this.rotateMatrix = rotateEnabled ? new Matrix() : null;
		this.translateMatrix = translateEnabled ? new Matrix() : null;
		startMatrix = sm;
		this.startScale = startScale;
		this.scaleDelta = scaleDelta;
		pivotX = px;
		pivotY = py;
		this.rotationDelta = rotationDelta;
		translateX = tx;
		translateY = ty;
		this.targetIndex = targetIndex;
		this.endAction = endAction;
		this.finalScale = finalScale;
	}
	
	@Override
	public void onStart() {
		// A translation alone leaves zooming false.
		owner.zooming = scaleEnabled || rotateEnabled;
	}
	
	@Override
	public void onUpdate(float t) {
		owner.drawMatrix.set(startMatrix);
		if (scaleEnabled) {
			// The scale is relative to the start matrix: startScale 2 and scaleDelta 2 at t 0.5
			// give (2 + 1) / 2 = 1.5.
			final float scale = (startScale + scaleDelta * t) / startScale;
			scaleMatrix.setScale(scale, scale, pivotX, pivotY);
			owner.drawMatrix.postConcat(scaleMatrix);
		}
		
		if (rotateEnabled) {
			float rotation = rotationDelta * t;
			rotateMatrix.setRotate(rotation, pivotX, pivotY);
			owner.drawMatrix.postConcat(rotateMatrix);
			// Stays true until onEnd clears it.
			owner.rotating = true;
		}
		
		if (translateEnabled) {
			float dx = translateX * t;
			float dy = translateY * t;
			translateMatrix.setTranslate(dx, dy);
			owner.drawMatrix.postConcat(translateMatrix);
		}
		owner.applyDrawMatrix();
		owner.invalidate();
	}
	
	@Override
	public void onEnd() {
		owner.animator = null;
		owner.rotating = false;
		owner.zooming = false;
		// Index 0 means no retarget, so the last interpolated draw matrix stays in place.
		if (targetIndex != 0) {
			// The pair's matrices are used whenever a pair image exists.
			final Matrix mid = owner.pairImage != null ? owner.pairBaseMatrix : owner.baseMatrix;
			final Matrix target = owner.pairImage != null ? owner.pairResultMatrix : owner.resultMatrix;
			
			if (owner.image != null)
				owner.image.setTarget(targetIndex);
			if (owner.pairImage != null)
				owner.pairImage.setTarget(targetIndex);
			owner.updateMatrices();
			
			// draw matrix = inverse of the previous matrix followed by the updated one
			mid.invert(owner.drawMatrix);
			owner.drawMatrix.postConcat(target);
			owner.applyDrawMatrix();
		}
		owner.invalidate();
		
		if (endAction != null)
			endAction.run();
		// Skipped if the end action set zooming again; finalScale 3 over startScale 1.5 reports 2.
		if (!owner.zooming && owner.controller != null)
			owner.controller.setZoom(finalScale / startScale, false);
	}
}
