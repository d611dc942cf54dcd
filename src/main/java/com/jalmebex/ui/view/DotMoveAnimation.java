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

	DotMoveAnimation(LockPatternView paramLockPatternView, View paramView,
			Interpolator paramInterpolator, DotState paramDotState,
			float paramFloat1, float paramFloat2,
			float paramFloat3, float paramFloat4) {
		super(paramView, paramInterpolator);
		this.view = paramLockPatternView;
		this.dot = paramDotState;
		this.startX = paramFloat1;
		this.endX = paramFloat2;
		this.startY = paramFloat3;
		this.endY = paramFloat4;
	}

	@Override
	public void onUpdate(float paramFloat) {
		// Linear interpolation: start 10 and end 50 give 20 at t 0.25. t 0 and t 1 hit the end
		// points exactly.
		this.dot.x = (paramFloat * this.endX + (1.0F - paramFloat) * this.startX);
		this.dot.y = (paramFloat * this.endY + (1.0F - paramFloat) * this.startY);
		this.view.invalidate();
	}

	@Override
	public void onEnd() {
		// Clears the dot's link so it no longer refers to a finished animator.
		this.dot.animator = null;
	}
}
