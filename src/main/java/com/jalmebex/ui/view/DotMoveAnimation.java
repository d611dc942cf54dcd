/*
 * Animator that moves one dot in a straight line from its start point to its end point, redrawing
 * the lock pattern view on each step.
 */
package com.jalmebex.ui.view;

import android.view.View;
import android.view.animation.Interpolator;

class DotMoveAnimation extends AlphaAnimator {
	final LockPatternView view;
	final DotState dot;
	final float endX;
	final float endY;
	final float startX;
	final float startY;

	DotMoveAnimation(LockPatternView lockView, View view,
			Interpolator interpolator, DotState dot,
			float startX, float endX,
			float startY, float endY) {
		super(view, interpolator);
		this.view = lockView;
		this.dot = dot;
		this.startX = startX;
		this.endX = endX;
		this.startY = startY;
		this.endY = endY;
	}

	@Override
	public void onUpdate(float progress) {
		// Example: startX 10 and endX 30 at progress 0.25 give x = 15.
		this.dot.x = (progress * this.endX + (1.0F - progress) * this.startX);
		this.dot.y = (progress * this.endY + (1.0F - progress) * this.startY);
		this.view.invalidate();
	}

	@Override
	public void onEnd() {
		// Clearing animator marks the dot as free for a new animation.
		this.dot.animator = null;
	}
}
