/*
 * Moves and scales a view between a base rectangle and a view rectangle, either zooming in from
 * the base or out to it, with an optional fade. prepare must run, from the constructor or later,
 * before frames draw the transform; until then frames only hold the starting alpha. prepare can
 * also fill a clip rectangle that shrinks with the last frame's progress.
 */
package com.jalmebex.ui.view;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RectScaleAnimation extends Animation {
	private final boolean fade;
	private final boolean zoomIn;
	private final RectF baseRect;
	private boolean prepared;
	private float progress;
	private float pivotX;
	private float pivotY;
	private float deltaX;
	private float deltaY;
	private float fromScale;
	private float scaleDelta;
	private float startTranslateX;
	private float startTranslateY;
	public RectScaleAnimation(boolean zoomIn, boolean fade, 
			RectF baseRect, RectF viewRect) {
		this.zoomIn = zoomIn;
		this.fade = fade;
		this.baseRect = baseRect;
		if (viewRect != null) {
			prepare(viewRect, null);
		}
	}
	
	public boolean prepare(RectF rect, RectF outClipedRect) {
		float viewWidth = rect.width();
		float viewHeight = rect.height();
		float srcWidth = baseRect.width();
		float srcHeight = baseRect.height();
		// This is the scale that makes the view cover the base rectangle, e.g. a 200x100 base over
		// a 100x100 view gives max(2, 1) = 2.
		float baseScale = Math.max(srcWidth / viewWidth, srcHeight / viewHeight);
		float fromScale = zoomIn ? baseScale : 1;
		float toScale = zoomIn ? 1 : baseScale;
		this.scaleDelta = toScale - fromScale;
		this.fromScale = fromScale;

		RectF fromRect = zoomIn ? baseRect : rect;
		RectF toRect = zoomIn ? rect : baseRect;
		float fromX = fromRect.centerX();
		float fromY = fromRect.centerY();
		float toX = toRect.centerX();
		float toY = toRect.centerY();
		
		this.pivotX = zoomIn ? toX : fromX;
		this.pivotY = zoomIn ? toY : fromY;
		this.deltaX = toX - fromX;
		this.deltaY = toY - fromY;
		// Zooming in starts shifted back by the center delta and ends untranslated about the
		// view's center; zooming out starts untranslated and ends on the base center.
		this.startTranslateX = zoomIn ? -deltaX : 0;
		this.startTranslateY = zoomIn ? -deltaY : 0;
		
		boolean clipped = false;
		if (outClipedRect != null) {
			// This is the base rectangle fitted inside the view. In the example it is 100x50, so
			// the taller view is inset 25 at top and bottom at progress 0, and not at all at 1.
			float scaledWidth = srcWidth / baseScale;
			float scaledHeight = srcHeight / baseScale;
			outClipedRect.set(rect);
			if (viewWidth > scaledWidth) {
				// area is wide  
				float inset = (viewWidth - scaledWidth) / 2;
				outClipedRect.inset(inset * (1 - progress), 0);
				clipped = true;
			} else if (viewHeight > scaledHeight) {
				// area is tall 
				float inset = (viewHeight - scaledHeight) / 2;
				outClipedRect.inset(0, inset * (1 - progress));
				clipped = true;
			}
		}
		
		prepared = true;
		return clipped;
	}

	@Override
	public boolean willChangeBounds() {
		return false;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Kept so that a later prepare call can size the clip for the current frame.
        progress = zoomIn ? interpolatedTime : 1.0f - interpolatedTime;
        if (!prepared) {
        	t.setAlpha(zoomIn ? 0 : 1.0f);
        	t.setTransformationType(Transformation.TYPE_ALPHA);
        } else {
	        Matrix matrix = t.getMatrix();
	        float scale = fromScale + scaleDelta * interpolatedTime;
	        matrix.setScale(scale, scale, pivotX, pivotY);
	        float translateX = startTranslateX + deltaX * interpolatedTime;
	        float translateY = startTranslateY + deltaY * interpolatedTime;
	        matrix.postTranslate(translateX, translateY);
	        if (fade) {
		        float alpha = zoomIn ? interpolatedTime : 1.0f - interpolatedTime;
		        t.setAlpha(alpha);
	        } else {
	        	// Without fade the transformation is matrix-only, so no alpha is applied.
	        	t.setTransformationType(Transformation.TYPE_MATRIX);
	        }
        }
	}
	
}
