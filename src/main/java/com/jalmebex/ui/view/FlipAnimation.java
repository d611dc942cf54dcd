/*
 * Flips a PictureView's image through 180 degrees about a pivot, around the Y axis when horizontal
 * and the X axis otherwise. Each update rebuilds the draw matrix as the start matrix followed by a
 * camera rotation, and zooming stays true while the flip runs.
 */
package com.jalmebex.ui.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Interpolator;

class FlipAnimation extends AlphaAnimator {
	final PictureView view;
	final float pivotX;
	final float pivotY;
	final Runnable endAction;
	final Matrix matrix;
	final Matrix startMatrix;
	final Camera camera;
	final boolean horizontal;
	
	FlipAnimation(PictureView view, View v, Interpolator interpolator, Camera camera, boolean horizontal, 
			Matrix matrix, float px, float py, Matrix sm, Runnable endAction) {
		super(v, interpolator);
		this.view = view;
		this.camera = camera;
		this.horizontal = horizontal;
		this.matrix = matrix;
		this.pivotX = px;
		this.pivotY = py;
		this.startMatrix = sm;
		this.endAction = endAction;
	}
	
	@Override
	public void onStart() {
		view.zooming = true;
	}
	
	@Override
	public void onUpdate(float v) {
		// Progress 0.5 gives 90 degrees, the edge-on midpoint.
		float rotation = 180 * v;
		
		camera.save();
		if (horizontal)
			camera.rotateY(rotation);
		else
			camera.rotateX(rotation);
		camera.getMatrix(matrix);
		camera.restore();
		
		// shrink before the camera matrix and enlarge after it to soften the perspective
		matrix.preScale(0.2f, 0.2f); 
		matrix.postScale(5.0f, 5.0f);
		
		// The full chain moves the pivot to the origin, shrinks, rotates, enlarges and moves back,
		// so the flip turns about the pivot rather than the top-left corner.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
		
		view.drawMatrix.set(startMatrix);
		view.drawMatrix.postConcat(matrix);
		view.applyDrawMatrix();
		view.invalidate();
	}
	
	@Override
	public void onEnd() {
		view.zooming = false;
		view.invalidate();
		if (endAction != null)
			endAction.run();
	}
}
