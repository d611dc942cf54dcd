/*
 * Turns a view about the Y axis with a camera around its pivot, weakening the perspective, and
 * shows the view during only one half of the run, chosen by reverse.
 */
package com.jalmebex.ui.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.FloatMath;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class CameraZoomAnimation extends Animation {
	final float startAngle;
	final float endAngle;
	final Camera camera;
	final float pivotX;
	final float pivotY;
	final boolean reverse;
    
	CameraZoomAnimation(float startAngle, float endAngle, Camera camera, 
    		float pivotX, float pivotY, boolean reverse) {
		this.startAngle = startAngle;
		this.endAngle = endAngle;
		this.camera = camera;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.reverse = reverse;
	}

	@Override
	public boolean willChangeBounds() {
		return false;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        float angle = startAngle + (endAngle - startAngle) * interpolatedTime;
        float radian = (float) (Math.PI * angle / 180.0f);
        float cos = FloatMath.cos(radian);
        camera.save();
        camera.rotateY(angle);
        camera.getMatrix(matrix);
        camera.restore();
        // Shrinking the input by 5 and enlarging the result by 5 cancels the scaling, but the
        // camera's perspective then acts on coordinates a fifth their size, so the foreshortening
        // is weaker.
        matrix.preScale(0.2f, 0.2f);
        matrix.postScale(5, 5);
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
        if (reverse) {
        	// With reverse, alpha jumps from 0 to 0.5 at the midpoint and then rises to 1;
        	// otherwise it falls from 1 to 0.5 and then drops to 0.
        	float alpha = interpolatedTime < 0.5f ? 0f : interpolatedTime;
        	t.setAlpha(alpha);
        } else {
            float alpha = interpolatedTime <= 0.5f ? 1.0f - interpolatedTime : 0f;
        	t.setAlpha(alpha);
        }
	}

}
