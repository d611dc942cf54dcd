/*
 * Animator that fades one dot's alpha between two values, redrawing the lock pattern view on each
 * step and running an optional action when it ends.
 */
package com.jalmebex.ui.view;

import android.view.View;
import android.view.animation.Interpolator;

class DotFadeAnimation extends AlphaAnimator {
	final LockPatternView view;
	final DotState dot;
	final Runnable endAction;
	final float from;
	final float to;

	DotFadeAnimation(LockPatternView lockView, View view,
			Interpolator interpolator, DotState dot,
			float from, float to, Runnable endAction) {
		super(view, interpolator);
		this.view = lockView;
		this.dot = dot;
		this.from = from;
		this.to = to;
		this.endAction = endAction;
	}

	@Override
	public void onUpdate(float progress) {
		// Linear mix; e.g. from 0.2 to 1 at progress 0.5 gives 0.6.
		this.dot.alpha = (this.from + (this.to - this.from) * progress);
		this.view.invalidate();
	}

	@Override
	public void onEnd() {
		if (this.endAction != null)
			this.endAction.run();
	}
}
