/*
 * Ends a grid view animation: clears the view's animation rect, then either redraws the view or
 * hides it as GONE, as the flag given at construction chooses.
 */
package com.jalmebex.ui.view;

import android.view.View;
import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
	final ImageNavigationGridView view;
	final boolean invalidateOnEnd;

	AnimationEndListener(ImageNavigationGridView view,
			boolean invalidateOnEnd) {
		this.view = view;
		this.invalidateOnEnd = invalidateOnEnd;
	}

	public void onAnimationEnd(Animation animation) {
		// A null animRect also lets a waiting DelayedPageLoader go ahead.
		this.view.animRect = null;
		if (this.invalidateOnEnd)
			this.view.invalidate();
		else
			this.view.setVisibility(View.GONE);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
