package com.jalmebex.ui.view;

import android.view.View;
import android.view.animation.Interpolator;

class DotFadeAnimation extends AlphaAnimator {
	final LockPatternView view;
	final DotState dot;
	final Runnable endAction;
	final float from;
	final float to;

	DotFadeAnimation(LockPatternView paramLockPatternView, View paramView,
			Interpolator paramInterpolator, DotState paramDotState,
			float paramFloat1, float paramFloat2, Runnable paramRunnable) {
		super(paramView, paramInterpolator);
		this.view = paramLockPatternView;
		this.dot = paramDotState;
		this.from = paramFloat1;
		this.to = paramFloat2;
		this.endAction = paramRunnable;
	}

	@Override
	public void onUpdate(float paramFloat) {
		// Example: from 0.2 to 1.0 gives 0.6 at t 0.5.
		this.dot.alpha = (this.from + (this.to - this.from) * paramFloat);
		this.view.invalidate();
	}

	@Override
	public void onEnd() {
		// endAction may be null; when set, it runs once the fade completes.
		if (this.endAction != null)
			this.endAction.run();
	}
}
