/*
 * Turns a view about the Y axis with a camera, moving it along a circle of the given radius so
 * that it swings around instead of spinning in place, and fades it during part of the run.
 */
package com.jalmebex.ui.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.FloatMath;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class CameraRotateYAnimation extends Animation {
	final float startAngle;
	final float endAngle;
	final Camera camera;
	final float radius;
	final float pivotX;
	final float pivotY;
	final boolean reverse;
    
	CameraRotateYAnimation(float startAngle, float endAngle, Camera camera, 
    		float radius, float pivotX, float pivotY, boolean reverse) {
		this.startAngle = startAngle;
		this.endAngle = endAngle;
		this.camera = camera;
		this.radius = radius;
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
        float sin = FloatMath.sin(radian);
        float cos = FloatMath.cos(radian);
        camera.save();
        // At 90 degrees sin is 1 and cos is 0, so the view shifts one radius sideways and one
        // radius back.
        camera.translate(radius * sin, 0, radius * (1f - cos));
        camera.rotateY(angle);
        camera.getMatrix(matrix);
        camera.restore();
        // Translating by the pivot before and after makes the camera's rotation happen about
        // (pivotX, pivotY) instead of the origin.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
        if (reverse) {
        	// Fades in over the last three quarters: alpha stays 0 until 0.25, then e.g. 0.625
        	// gives 0.5.
        	float alpha = interpolatedTime <= 0.25f ? 0f : (interpolatedTime - 0.25f) / 0.75f;
        	t.setAlpha(alpha);
        } else {
            float alpha = interpolatedTime >= 0.75f ? 0f : (0.75f - interpolatedTime) / 0.75f;
        	t.setAlpha(alpha);
        }
	}

}
